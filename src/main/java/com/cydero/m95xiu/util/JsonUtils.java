/*
 * Converts objects to JSON text and back through one shared Gson instance.
 */
package com.cydero.m95xiu.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** JSON text to and from objects (gson). */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    /**
     * The token carries the full generic type, so list elements come back typed.
     */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }
}
