/*
 * Reads and writes app-wide preferences through PreferenceUtils, with each getter and setter pair
 * sharing one key. Flags and numbers are stored directly. The fixed GongXu and YuanGong settings
 * are stored as JSON strings and parsed back on read, so whatever a save method writes is what the
 * matching get method returns.
 */
package com.obretix.nice.liangyousoft.data;

import android.content.Context;
import android.text.TextUtils;

import com.base.lib.common.app.util.JsonUtils;
import com.base.lib.common.app.util.PreferenceUtils;

import com.obretix.nice.liangyousoft.data.entities.FixedGongXuSetting;
import com.obretix.nice.liangyousoft.data.entities.FixedYuanGongSetting;

public class AppSettings {

    public static boolean isAutoSave(Context context) {
        // Auto-save stays off until it is enabled.
        return PreferenceUtils.getBoolean(context, "key_auto_save", false);
    }

    public static void setAutoSave(Context context, boolean isAutoSave) {
        PreferenceUtils.putBoolean(context, "key_auto_save", isAutoSave);
    }

    public static int getAutoSaveInterval(Context context) {
        // Defaults to 5 when nothing has been saved yet.
        return PreferenceUtils.getInt(context, "auto_save_internal", 5);
    }

    public static void setAutoSaveInterval(Context context, int interval) {
        // Values below 1 are raised to 1, so setAutoSaveInterval(0) and setAutoSaveInterval(-3)
        // both store 1, while 10 is stored as 10.
        PreferenceUtils.putInt(context, "auto_save_internal", Math.max(interval, 1));
    }

    public static boolean isSaveInOrder(Context context) {
        // Unlike auto-save, this flag defaults to true until it is set.
        return PreferenceUtils.getBoolean(context, "KEY_SAVE_IN_ORDER", true);
    }

    public static void setSaveInOrder(Context context, boolean isSaveInOrder) {
        PreferenceUtils.putBoolean(context, "KEY_SAVE_IN_ORDER", isSaveInOrder);
    }

    public static FixedGongXuSetting getFixedGongXuSetting(Context context) {
        String value = PreferenceUtils.getString(context, "KEY_FIXED_GONG_XU", "");
        FixedGongXuSetting entity = null;
        // Returns null both when nothing is stored and when the stored JSON cannot be parsed, so
        // callers such as WelcomeActivity must handle null.
        if (!TextUtils.isEmpty(value)) {
            try {
                entity = JsonUtils.fromJson(value, FixedGongXuSetting.class);
            } catch (Exception e) {
                // ignored
            }
        }
        return entity;
    }

    public static void saveFixedGongXuSetting(Context context, FixedGongXuSetting setting) {
        PreferenceUtils.putString(context, "KEY_FIXED_GONG_XU", JsonUtils.toJson(setting, FixedGongXuSetting.class));
    }

    public static FixedYuanGongSetting getFixedYuanGongSetting(Context context) {
        String value = PreferenceUtils.getString(context, "KEY_FIXED_YUAN_GONG", "");
        FixedYuanGongSetting entity = null;
        // Follows the same null rules as the GongXu setting: an empty value skips parsing, and a
        // parse failure is swallowed.
        if (!TextUtils.isEmpty(value)) {
            try {
                entity = JsonUtils.fromJson(value, FixedYuanGongSetting.class);
            } catch (Exception e) {
                // ignored
            }
        }
        return entity;
    }

    public static void saveFixedYuanGongSetting(Context context, FixedYuanGongSetting setting) {
        PreferenceUtils.putString(context, "KEY_FIXED_YUAN_GONG", JsonUtils.toJson(setting, FixedYuanGongSetting.class));
    }

    public static void setQueryProductionOnlyItself(Context context, boolean isOnlyItself) {
        PreferenceUtils.putBoolean(context, "KEY_QUERY_PRODUCTION_ONLY_ITSELF", isOnlyItself);
    }

    public static boolean isQueryProductionOnlyItself(Context context) {
        // No default is passed here, so the result before the first save depends on
        // PreferenceUtils' own default.
        return PreferenceUtils.getBoolean(context, "KEY_QUERY_PRODUCTION_ONLY_ITSELF");
    }
}
