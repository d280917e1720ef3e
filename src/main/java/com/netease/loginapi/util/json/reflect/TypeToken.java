package com.netease.loginapi.util.json.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Carries a generic type to SJson.fromJson: subclass it anonymously, e.g. new TypeToken<List<String>>() {}. */
public abstract class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }

    public Class<?> getRawType() {
        return (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
    }
}
