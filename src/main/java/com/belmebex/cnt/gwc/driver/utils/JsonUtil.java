/*
 * Static helpers that convert between JSON text and objects through one shared Gson instance.
 */
package com.belmebex.cnt.gwc.driver.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Gson helpers.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * Null for blank text; bad JSON throws.
     */
    public static <T> T jsonToObject(Class<T> cls, String json) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        // A blank string returns null before any parsing is tried.
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Does the same as toJson; a Map becomes a JSON object of its entries.
     */
    public static String map2Json(Map map) {
        return GSON.toJson(map);
    }
}
