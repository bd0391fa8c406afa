/*
 * Returns the device's Settings.Secure.ANDROID_ID, read through the given context's content
 * resolver.
 */
package com.base.lib.common.app.util;

import android.content.Context;
import android.provider.Settings;

public class AppUtils {

    /**
     * This handset's id.
     */
    public static String getToken(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
