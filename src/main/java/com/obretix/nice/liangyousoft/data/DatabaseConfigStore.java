package com.obretix.nice.liangyousoft.data;

import android.content.Context;

import base.android.app.common.core.util.JsonUtils;
import base.android.app.common.core.util.KeyValueStore;

import com.obretix.nice.liangyousoft.data.entities.DatabaseConfigEntity;

public class DatabaseConfigStore {

    private static DatabaseConfigStore instance;

    public static DatabaseConfigStore getInstance() {
        if (instance == null) {
            instance = new DatabaseConfigStore();
        }
        return instance;
    }

    public DatabaseConfigEntity getDatabaseConfig(Context context) {
        KeyValueStore preference = KeyValueStore.getInstance(context);
        String value = preference.getString("KEY_DATA_BASE_CONFIG");
        DatabaseConfigEntity entity = null;
        try {
            entity = JsonUtils.fromJson(value, DatabaseConfigEntity.class);
        } catch (Exception e) {
            // ignored
        }
        return entity;
    }

    public void saveDatabaseConfig(Context context, DatabaseConfigEntity entity) {
        String data = "";
        if (entity != null) {
            try {
                data = JsonUtils.toJson(entity, DatabaseConfigEntity.class);
            } catch (Exception e) {
                // ignored
            }
        }
        KeyValueStore preference = KeyValueStore.getInstance(context);
        preference.putString("KEY_DATA_BASE_CONFIG", data);
    }
}
