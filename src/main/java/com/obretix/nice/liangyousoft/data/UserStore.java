/*
 * Persists the logged-in User as JSON in preferences, behind a lazily created single instance.
 * LoginActivity writes it after a login, and WelcomeActivity reads it for auto-login and clears it
 * when that fails.
 */
package com.obretix.nice.liangyousoft.data;

import android.content.Context;
import android.text.TextUtils;

import com.base.lib.common.app.util.JsonUtils;
import com.base.lib.common.app.util.PreferenceUtils;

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
        String value = PreferenceUtils.getString(context, "KEY_USER", "");
        User user = null;
        // An empty stored value or unparsable JSON yields null, meaning no user is logged in.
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
        // Passing null writes an empty string, which getUser then reads back as null;
        // WelcomeActivity uses this to drop a user whose auto-login failed.
        String data = "";
        if (user != null) {
            try {
                data = JsonUtils.toJson(user, User.class);
            } catch (Exception e) {
                // ignored
            }
        }
        PreferenceUtils.putString(context, "KEY_USER", data);
    }
}
