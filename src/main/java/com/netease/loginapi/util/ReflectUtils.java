/*
 * Reflection helpers for building objects and inspecting generic types. createInstance gives
 * collection interfaces a concrete default and allocates arrays. It then tries a constructor
 * matched to the arguments by findConstructor, and finally the no-arg constructor or the first
 * public constructor fed with default values. findConstructor relies on isTypeMatch, which lets a
 * primitive parameter accept its boxed argument. The static tables are filled once when the class
 * loads.
 */
package com.netease.loginapi.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReflectUtils {

    /**
     * Covers int, float, boolean, long and double only; short, byte and char have no entry.
     */
    private static HashMap<Class<?>, Class<?>> primitiveToWrapper = new HashMap();
    /**
     * Holds String plus the same five primitives and their wrappers; isSimpleType checks by exact
     * class, so char.class or Short.class returns false.
     */
    private static List<Class<?>> simpleTypes;

    static {
        primitiveToWrapper.put(Integer.TYPE, Integer.class);
        primitiveToWrapper.put(Float.TYPE, Float.class);
        primitiveToWrapper.put(Boolean.TYPE, Boolean.class);
        primitiveToWrapper.put(Long.TYPE, Long.class);
        primitiveToWrapper.put(Double.TYPE, Double.class);

        simpleTypes = new ArrayList<Class<?>>();
        simpleTypes.add(String.class);

        simpleTypes.add(Integer.TYPE);
        simpleTypes.add(Float.TYPE);
        simpleTypes.add(Boolean.TYPE);
        simpleTypes.add(Long.TYPE);
        simpleTypes.add(Double.TYPE);

        simpleTypes.add(Integer.class);
        simpleTypes.add(Float.class);
        simpleTypes.add(Boolean.class);
        simpleTypes.add(Long.class);
        simpleTypes.add(Double.class);
    }

    public static Object createInstance(Class<?> clazz, Object... args)
            throws Exception {
        try {
            Object instance = null;

            // 非接口的集合类型先查找其它带参的构造函数
            if (Set.class.isAssignableFrom(clazz)) {
                if (clazz.isInterface()) {
                    return new HashSet();
                }
            } else if (List.class.isAssignableFrom(clazz)) {
                if (clazz.isInterface()) {
                    return new ArrayList();
                }
            } else if (Map.class.isAssignableFrom(clazz)) {
                if (clazz.isInterface()) {
                    return new HashMap();
                }
            } else if (clazz.isArray()) {
                // For arrays the first argument, if present, must be an Integer length, so
                // createInstance(String[].class, 3) returns a String[3]; with no arguments a
                // zero-length array is returned.
                int length = 0;
                if (args != null && args.length != 0) {
                    length = (Integer) args[0];
                }
                instance = Array.newInstance(clazz.getComponentType(), length);
                return instance;
            } else if (Iterator.class.isAssignableFrom(clazz)) {
                if (clazz.isInterface()) {
                    throw new UnsupportedOperationException("Iterator is not implements");
                }
            } else if (clazz.isInterface()) {
                // Any other interface cannot be instantiated, so null is returned here.
                return instance;
            }

            // A matching constructor is tried first; if none fits, creation falls back to the
            // no-arg path below even though arguments were supplied.
            if (args != null && args.length > 0) {
                Constructor constructor = ReflectUtils.findConstructor(clazz, args);

                if (constructor != null) {
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(args);

                    return instance;
                }
            }

            // If newInstance fails, for example when there is no accessible no-arg constructor,
            // the first public constructor is called with default values. Array.get on a fresh
            // one-element array yields 0, false or null for each parameter type.
            try {
                instance = clazz.newInstance();
            } catch (Exception exc) {
                Constructor[] constructors = clazz.getConstructors();

                if (constructors != null && constructors.length > 0) {
                    Constructor constructor = constructors[0];
                    constructor.setAccessible(true);
                    Class<?>[] paramTypes = constructor.getParameterTypes() == null ? new Class<?>[0]
                            : constructor.getParameterTypes();
                    Object[] params = new Object[paramTypes.length];
                    for (int i = 0; i < paramTypes.length; i++) {
                        params[i] = Array.get(Array.newInstance(paramTypes[i], 1), 0);
                    }
                    instance = constructor.newInstance(params);

                    return instance;
                }
            }

            // Null at this point means the fallback found no public constructor.
            return instance;
        } catch (Exception exc) {
            throw exc;
        }
    }

    public static Object fromJson(Type type, Object value) {
        if (value instanceof org.json.JSONArray) {
            if (type instanceof ParameterizedType) {
                ((ParameterizedType) type).getActualTypeArguments();
            }
        }
        return null;
    }

    public static boolean isSimpleType(Class<?> type) {
        return simpleTypes.contains(type);
    }

    /**
     * Compares a constructor parameter type with an argument's class. For the five numeric and
     * boolean kinds, a primitive parameter matches its wrapper class. Any other type must be
     * exactly equal, so a String argument does not match an Object parameter.
     */
    static boolean isTypeMatch(Class type, Class secondType) {
        if (Integer.class.isAssignableFrom(type)
                || Integer.TYPE.isAssignableFrom(type)) {
            return (Integer.class.isAssignableFrom(secondType) || Integer.class
                    .isAssignableFrom(secondType));
        } else if (Double.class.isAssignableFrom(type)
                || Double.TYPE.isAssignableFrom(type)) {
            return (Double.class.isAssignableFrom(secondType) || Double.TYPE
                    .isAssignableFrom(secondType));
        } else if (Float.class.isAssignableFrom(type)
                || Float.TYPE.isAssignableFrom(type)) {
            return (Float.class.isAssignableFrom(secondType) || Float.TYPE
                    .isAssignableFrom(secondType));
        } else if (Long.class.isAssignableFrom(type)
                || Long.TYPE.isAssignableFrom(type)) {
            return (Long.class.isAssignableFrom(secondType) || Long.TYPE
                    .isAssignableFrom(secondType));
        } else if (Boolean.class.isAssignableFrom(type)
                || Boolean.TYPE.isAssignableFrom(type)) {
            return (Boolean.class.isAssignableFrom(secondType) || Boolean.TYPE
                    .isAssignableFrom(secondType));
        } else if (type == null) {
            if (secondType == null) {
                return true;
            }
            return false;
        } else {
            return type.equals(secondType);
        }
    }

    /**
     * 判断是否是复合类型
     */
    public static boolean isParameterizedType(Type type) {
        return (type instanceof ParameterizedType);
    }

    /**
     * 拿到field的templatearg
     */
    public static Type[] getGenericTypeArguments(Field field) {
        // Returns null, not an empty array, for fields that are not parameterized; a List<String>
        // field gives an array holding String.
        Type type = field.getGenericType();

        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments();
        } else {
            return null;
        }
    }

    /**
     * 取得compoundType的args
     */
    public static Type[] getTypeArguments(ParameterizedType type) {
        return type.getActualTypeArguments();
    }

    /**
     * 创建instance，如果没有，抛出异常
     */
    public static Object createInstanceOrThrow(Class<?> clazz, Object... args)
            throws NoSuchMethodException {
        // Unlike createInstance, there is no fallback. A missing match and any construction error
        // both surface as NoSuchMethodException, and the latter keeps only the cause's message.
        try {
            Constructor constructor = findConstructor(clazz, args);
            if (constructor == null) {
                throw new NoSuchMethodException(
                        "Can not find construct with given args "
                                + Arrays.asList(args));
            }
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            throw new NoSuchMethodException(
                    "Can not find construct with given args " + e.getMessage());
        }
    }

    public static boolean isFieldParameterized(Field field) {
        Type type = field.getGenericType();
        return isParameterized(type);
    }

    public static boolean isParameterized(Type type) {
        if (type instanceof ParameterizedType) {
            return true;
        }

        return false;
    }

    /**
     * With no args, this requires a public no-arg constructor and throws NoSuchMethodException
     * otherwise. With args, it scans public constructors of the same arity and returns the first
     * whose parameters all match, or null if none fits. Because null arguments match anything, the
     * choice can then depend on getConstructors order.
     */
    private static Constructor<?> findConstructor(Class<?> clazz, Object[] args)
            throws NoSuchMethodException {
        Constructor<?> constructor = null;
        if (args == null || args.length == 0) {
            constructor = clazz.getConstructor();
            constructor.setAccessible(true);
        } else {
            for (Constructor<?> ctor : clazz.getConstructors()) {
                int length = ctor.getParameterTypes() == null ? 0 : ctor
                        .getParameterTypes().length;
                if (length > 0 && length == args.length) {
                    boolean match = true;
                    int index = 0;
                    for (Class paramType : ctor.getParameterTypes()) {
                        Object val = args[index++];

                        // A null argument has no class to compare, so it is accepted for whatever
                        // parameter sits at that position.
                        if (val == null) {
                            continue;
                        }

                        boolean isMatch = ReflectUtils.isTypeMatch(paramType,
                                val.getClass());

                        if (!isMatch) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        constructor = ctor;
                        break;
                    }
                }
            }
        }
        return constructor;
    }
}
