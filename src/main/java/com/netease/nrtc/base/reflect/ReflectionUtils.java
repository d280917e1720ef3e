package com.netease.nrtc.base.reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reflection helpers. */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /** The fields the class and its superclasses declare, whatever their access. */
    public static List<Field> getFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Collections.addAll(fields, c.getDeclaredFields());
        }
        return fields;
    }
}
