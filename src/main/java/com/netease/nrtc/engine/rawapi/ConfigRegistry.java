/*
 * Stores named engine parameters and checks each write against rules declared by FieldAccess
 * annotations. A static map, built once by reflection, ties each key string to its annotation. The
 * static helpers answer questions about keys from that map, while each instance keeps its own
 * key-to-value map. setValue is the only path that validates.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.base.ByteUtils;
import com.netease.nrtc.base.Check;
import com.netease.nrtc.base.annotation.AccessPolicy;
import com.netease.nrtc.base.annotation.FieldAccess;
import com.netease.nrtc.base.annotation.Privilege;
import com.netease.nrtc.base.reflect.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ConfigRegistry {

    /**
     * Per-instance values. A key set to null stays present here, unlike remove, which deletes it.
     */
    private final HashMap<String, Object> values = new HashMap();
    /**
     * Shared by all instances and filled once. setValue reads it without initializing it, relying
     * on the constructor having built it.
     */
    private static volatile HashMap<String, FieldAccess> annotationMap;

    public ConfigRegistry() {
        initAnnotations();
    }

    // Collects the FieldAccess annotation of every key constant, indexed by the key's value
    private static void initAnnotations() {
        // The outer test skips the lock once the map exists, and the inner test stops two racing
        // first callers from building it twice.
        if (annotationMap == null) {
            synchronized (ConfigRegistry.class) {
                if (annotationMap == null) {
                    HashMap<String, FieldAccess> map = new HashMap();
                    for (Field field : ReflectionUtils.getFields(ConfigRegistry.class)) {
                        Check.checkNotNull(field);
                        Check.checkNotNull(FieldAccess.class);
                        FieldAccess access = field.getAnnotation(FieldAccess.class);
                        if (access != null) {
                            try {
                                // field.get(null) reads a static field, and its String value
                                // becomes the key.
                                map.put((String) field.get(null), access);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    annotationMap = map;
                }
            }
        }

    }

    public static boolean isExposed(String param) {
        initAnnotations();
        FieldAccess access = annotationMap.get(param);
        // An unregistered key answers false instead of throwing. Otherwise the annotation's
        // required flag is the answer.
        return access == null ? false :
            access.required();
    }

    public static boolean isWritable(String param) {
        initAnnotations();
        FieldAccess access = annotationMap.get(param);
        return access == null ? false : access.policy() == AccessPolicy.WRITE;
    }

    public static boolean canAccess(String param, Privilege key) {
        initAnnotations();
        FieldAccess v = annotationMap.get(param);
        boolean res = false;
        if (v == null) {
            return res;
        }
        // Ranks are PUBLIC, PROTECTED, PRIVATE, and a caller reaches keys at or below its own
        // rank. For example, a PROTECTED key is open to PROTECTED or PRIVATE callers but not to
        // PUBLIC ones.
        switch (v.privilege()) {
            case PUBLIC:
                res = true;
                break;
            case PROTECTED:
                res = key == Privilege.PROTECTED || key == Privilege.PRIVATE;
                break;
            case PRIVATE:
                res = key == Privilege.PRIVATE;
        }
        return res;
    }

    public static Set<String> getVisibleKeys(Privilege parameter) {
        initAnnotations();
        HashSet res = new HashSet(annotationMap.size());

        // For example, with keys a (PUBLIC), b (PROTECTED) and c (PRIVATE), passing PROTECTED
        // gives {a, b}, and any other privilege gives {a}.
        for (Iterator iterator = annotationMap.keySet().iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (annotationMap.get(key).privilege() == Privilege.PUBLIC) {
                res.add(key);
            } else if (annotationMap.get(key).privilege() == Privilege.PROTECTED && parameter ==
                Privilege.PROTECTED) {
                res.add(key);
            }
        }

        return res;
    }

    public static Set<String> filterVisibleKeys(Set<String> parameter, Privilege privilege) {
        initAnnotations();
        HashSet res = new HashSet(annotationMap.size());

        FieldAccess v;
        // Every key in the given set must be registered, because its annotation is read without a
        // null check.
        for (Iterator iterator = parameter.iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            v = annotationMap.get(key);
            if (v.privilege() == Privilege.PUBLIC) {
                res.add(key);
            } else if (v.privilege() == Privilege.PROTECTED && privilege == Privilege.PROTECTED) {
                res.add(key);
            }
        }

        return res;
    }

    public static Class<?> getKeyType(String parameter) {
        initAnnotations();
        Iterator iterator = annotationMap.keySet().iterator();

        String key;
        Class res = null;
        // Scans the registered keys one by one and returns the owner class of the exact match, or
        // null when the name is unknown.
        do {
            if (!iterator.hasNext()) {
                return res;
            }

            key = (String) iterator.next();
        } while (!key.equals(parameter));

        res = annotationMap.get(key).owner();
        return res;
    }

    /**
     * Each key must be registered and not PRIVATE, since setValue checks it. The entries remain
     * present with null values.
     */
    public final void clearKeys(Set<String> parameter) {
        Iterator iterator = parameter.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            this.setValue(key, null);
        }
    }

    public final void clearKey(String parameter) {
        this.setValue(parameter, null);
    }

    public final void setBooleanValue(String parameter, Boolean value) {
        this.setValue(parameter, value);
    }

    public final void setValue(String parameter, Object value) {
        // The checks run in order: unknown key, PRIVATE key, then for a non-null value its class,
        // the allowed ids and the allowed names. The first failure throws IllegalArgumentException
        // naming the key in upper case, and nothing is stored.
        Check.checkNotNull(parameter, "name is null");
        FieldAccess v = annotationMap.get(parameter);
        if (v == null) {
            throw new IllegalArgumentException(parameter.toUpperCase() + " unsupported!");
        } else if (v.privilege() == Privilege.PRIVATE) {
            throw new IllegalArgumentException(parameter.toUpperCase() + " is a private key!");
        } else {
            if (value != null) {
                if (!v.owner().isInstance(value)) {
                    throw new IllegalArgumentException(parameter.toUpperCase() + " target type illegal, need "
                        + v.owner().getName() + ".");
                }

                // For example, with ids {0, 1, 2}, the value 3 fails with a message listing [0, 1,
                // 2].
                if (v.ids().length > 0 && !ByteUtils.containsInt(v.ids(), ((Integer) value).intValue())) {
                    throw new IllegalArgumentException(parameter.toUpperCase() + " target value illegal, " +
                        "please use " + Arrays.toString(v.ids()));
                }

                if (v.names().length > 0 && !ByteUtils.contains(v.names(), value)) {
                    throw new IllegalArgumentException(parameter.toUpperCase() + " target value illegal, " +
                        "please use " + Arrays.toString(v.names()));
                }
            }

            this.values.put(parameter, value);
        }
    }

    public final Object getValue(String parameter) {
        // Gives null both for a missing key and for a key stored as null. containsKey tells the
        // two apart.
        return this.values.get(parameter);
    }

    public final boolean containsKey(String parameter) {
        return this.values.containsKey(parameter);
    }

    public Set<String> keys() {
        return this.values.keySet();
    }

    public void clear() {
        this.values.clear();
    }

    public void remove(String parameter) {
        this.values.remove(parameter);
    }

    @Override
    public String toString() {
        // Joins key=value pairs with ';' in HashMap order, for example a=1;b=null. The last
        // separator is trimmed, and an empty registry gives "".
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.values.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            builder.append(key)
                .append("=")
                .append(this.values.get(key))
                .append(";");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
