/*
 * Converts between JSON text and objects through one shared Gson instance; the TypeToken overload
 * keeps generic type arguments such as List<T>, and syntax errors during parsing are logged and
 * turn into null.
 */
package com.netease.newapp.tools.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

/**
 * json 转换
 */
public class JsonUtils {

    /**
     * Gson is thread-safe, so one static instance serves all callers.
     */
    private final static Gson gson = new Gson();

    /**
     * 将json字符串转成实体对象
     *
     * @param json     json字符串
     * @param typeOf   T类型
     * @param <T>      泛型
     * @return 对应的实体对象，解析失败时返回 null
     */
    public static <T> T fromJson(String json, TypeToken<T> typeOf) {
        T t = null;
        try {
            // Only JsonSyntaxException is caught; other Gson exceptions still propagate, and a
            // null json string returns null.
            t = gson.fromJson(json, typeOf.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T fromJson(String json, Class<T> classOf) {
        T t = null;
        try {
            t = gson.fromJson(json, classOf);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> String toJson(Object object, TypeToken<T> typeOf) {
        return gson.toJson(object, typeOf.getType());
    }

}
