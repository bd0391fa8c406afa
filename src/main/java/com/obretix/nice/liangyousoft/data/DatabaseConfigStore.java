/*
 * Keeps the database connection settings as one JSON string in preferences, behind a lazily
 * created single instance that DbConnections reads for every default connection.
 */
package com.obretix.nice.liangyousoft.data;

import android.content.Context;

import com.base.lib.common.app.util.JsonUtils;
import com.base.lib.common.app.util.PreferenceUtils;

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
        String value = PreferenceUtils.getString(context, "KEY_DATA_BASE_CONFIG", "");
        DatabaseConfigEntity entity = null;
        try {
            // Parsing runs even on an empty string. A thrown exception or a null result falls
            // through to the default config, so this method never returns null.
            entity = JsonUtils.fromJson(value, DatabaseConfigEntity.class);
        } catch (Exception e) {
            // ignored
        }
        return entity != null ? entity : DatabaseConfigEntity.createDefault();
    }

    public void saveDatabaseConfig(Context context, DatabaseConfigEntity entity) {
        // A null entity, or one that fails to serialize, is written as an empty string and
        // replaces whatever was stored before.
        String data = "";
        if (entity != null) {
            try {
                data = JsonUtils.toJson(entity, DatabaseConfigEntity.class);
            } catch (Exception e) {
                // ignored
            }
        }
        PreferenceUtils.putString(context, "KEY_DATA_BASE_CONFIG", data);
    }
}
