/*
 * Wraps one shared Gson instance that turns objects into JSON and parses JSON into either a plain
 * class or a generic type captured by a TypeToken.
 */
package com.torbelor.cdtourist.mergepark.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson工具类
 */
public class GsonUtil {

    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 泛型类型，如 new TypeToken<ArrayList<Friend>>(){}
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        // getType keeps the generic arguments that a Class object would erase, so the list
        // elements come back as their real type and not as maps.
        return gson.fromJson(json, typeToken.getType());
    }
}
