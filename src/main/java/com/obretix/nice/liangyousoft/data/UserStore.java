package com.obretix.nice.liangyousoft.data;

import android.content.Context;
import android.text.TextUtils;

import base.android.app.common.core.util.JsonUtils;
import base.android.app.common.core.util.KeyValueStore;

import com.obretix.nice.liangyousoft.data.entities.User;

public class UserStore {

    private static UserStore instance;

    public static UserStore getInstance() {
        if (instance == null) {
            instance = new UserStore();
        }
        return instance;
    }

    public User getUser(Context context) {
        KeyValueStore preference = KeyValueStore.getInstance(context);
        String value = preference.getString("KEY_USER");
        User user = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                user = JsonUtils.fromJson(value, User.class);
            } catch (Exception e) {
                // ignored
            }
        }
        return user;
    }

    public void saveUser(Context context, User user) {
        String data = "";
        if (user != null) {
            try {
                data = JsonUtils.toJson(user, User.class);
            } catch (Exception e) {
                // ignored
            }
        }
        KeyValueStore preference = KeyValueStore.getInstance(context);
        preference.putString("KEY_USER", data);
    }
}
