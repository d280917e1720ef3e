// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http.utils.parameter;

import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.message.BasicNameValuePair;
import com.netease.urs.android.http.utils.parameter.annotation.ParamKey;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields of a Parameterizable (super classes first; not static, not transient, not null) become
 * name/value pairs, named by @ParamKey or the field name. A field that holds a List of pairs is
 * spread into the list. SerializeCallback hooks run before and after.
 */
public final class Parameters {
    private Parameters() {
    }

    public static List<NameValuePair> toNameValuePairs(Parameterizable p) {
        if (p instanceof SerializeCallback) {
            ((SerializeCallback) p).onPreSerialize();
        }
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = p.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object v;
                try {
                    v = f.get(p);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (v == null) {
                    continue;
                }
                ParamKey key = f.getAnnotation(ParamKey.class);
                String name = key != null ? key.name() : f.getName();
                if (v instanceof List) {
                    for (Object o : (List<?>) v) {
                        if (o instanceof NameValuePair) {
                            list.add((NameValuePair) o);
                        }
                    }
                } else if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character
                        || ParameterConverters.converter == null) {
                    list.add(new BasicNameValuePair(name, String.valueOf(v)));
                } else {
                    list.add(new BasicNameValuePair(name, ParameterConverters.converter.convert(v)));
                }
            }
        }
        if (p instanceof SerializeCallback) {
            list = ((SerializeCallback) p).onSerialized(list);
        }
        return list;
    }
}
