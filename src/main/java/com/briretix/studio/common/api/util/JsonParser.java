package com.briretix.studio.common.api.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonParser {

    private static final Gson GSON = new Gson();

    /**
     * Throws on a body that is not JSON of that type.
     */
    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
