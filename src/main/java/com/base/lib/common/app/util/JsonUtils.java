/*
 * Converts between JSON text and objects through one shared Gson instance, with the type given
 * explicitly.
 */
package com.base.lib.common.app.util;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object src, Class<?> type) {
        return GSON.toJson(src, type);
    }
}
