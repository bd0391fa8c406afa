/*
 * Keeps the running Application in a static field from onCreate on, so getInstance returns null
 * before then.
 */
package com.obretix.nice.liangyousoft;

import android.app.Application;

public class CustomApplication extends Application {

    private static CustomApplication instance;

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
