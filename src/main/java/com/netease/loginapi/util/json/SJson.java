package com.netease.loginapi.util.json;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.util.json.reflect.TypeToken;
import com.netease.loginapi.util.ReflectUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON parser and serialization
 */
public class SJson implements Reserved {
	
	/**
	 * Get json key from class field
	 * @param field field
	 * @return annotated by SerializedKey, get the value from annotation, else return itself field name
	 */
	private static String fieldName(Field field) {
		SerializedKey sk = field.getAnnotation(SerializedKey.class);
		return (sk != null ? sk.value() : field.getName());
	}
	
	/**
	 * Find the actual(real) type arguments of a class(type) by walking up its generic superclasses.
	 * @param type the class type
	 * @return the actual type arguments. <b>NOTICE</b>: if the type and supertype is all 
	 * a class, but it is not a <b>Parameterized</b> type, this method will return null.
	 */
    private static Type[] findAcutalTypes(Type type) {
		while(type instanceof Class<?>) {
			Class<?> clazz = (Class<?>) type;
			type = clazz.getGenericSuperclass();
		}

		if(type instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) type;
			return pt.getActualTypeArguments();
		} else {
			return null;
		}
    }

    /**
     * parse json string to generic object(only Collection or Map)
     * @param json json string
     * @param ref type token about T, Collection or Map
     * @param <T> actual generic class type
     * @return the generic result, if ref is not a Collection or Map,
     * it may throw JsonParseException
     */
    public static <T>T fromJson(String json, TypeToken<T> ref) {
        Object ret = null;
        try {
            Object obj;

            if(Collection.class.isAssignableFrom(ref.getRawType())) {
                obj = new JSONArray(json);
            } else if(Map.class.isAssignableFrom(ref.getRawType())) {
                obj = new JSONObject(json);
            } else {
                throw new JsonParseException("暂不支持除了Map和Collection之外类型的解析");
            }

            ret = jsonToMapOrCollection(null, ref.getType(), obj);

        } catch (Exception e) {
            JsonParseException.throwError(e);
        }

        return (T) ret;
    }

    /**
     * parse json string to a actual class object only
     * @param json json string
     * @param clazz actual class object
     * @param <T> actual class type
     * @return the parsed result. you can notice the {@link PostParseHook}.
     * @see {@link PostParseHook}
     */
    public static <T>T fromJson(String json, Class<T> clazz) {
		try {
            Object res = jsonToActualTypeObject(null, clazz, new JSONObject(json));
            if(res instanceof PostParseHook) {
                ((PostParseHook)res).afterParse();
            }

            return (T) res;

		} catch (JSONException e) {
            JsonParseException.throwError(e);
            return null;
        }
	}

    /**
     * parse json value to actual class object
     * @param sender an existing instance to fill, reused when its class equals type
     * @param type actual java bean type
     * @param json the json value parsed from the json string
     * @return the result instance of type
     * @throws JsonParseException
     */
    private static Object jsonToActualTypeObject(Object sender, Class<?> type, Object json) throws JsonParseException {
        Object obj = null;

        try {

            if(ReflectUtils.isSimpleType(type)) {
                obj = jsonToBaseType(type, json, sender);

            } else if(type.isArray()) {
                if(!(json instanceof JSONArray)) {
                    throw new JsonParseException("Can not parse array with " + json);
                }

                // element type
                Class<?> eleType = type.getComponentType();
                JSONArray array = (JSONArray) json;
                int count = array.length();

                // create Array by reflect
                obj = Array.newInstance(eleType, count);
                for(int i = 0; i < count; i++) {
                    Array.set(obj, i, jsonToActualTypeObject(null, eleType, (array.isNull(i) ? null : array.opt(i))));
                }

            } else if(Collection.class.isAssignableFrom(type)
                    || Map.class.isAssignableFrom(type)) {
                obj = jsonToMapOrCollection(sender, type, json);

            } else if(type.isEnum()) {
                obj = null;

            } else if(json instanceof JSONObject) {
                // create instance
                if(sender != null && sender.getClass().equals(type)) {
                    obj = sender;
                } else {
                    obj = ReflectUtils.createInstance(type, new Object[0]);
                }

                // map value to field
                if(obj != null) {
                    JSONObject jo = (JSONObject) json;

                    // include fields declared by superclasses
                    Class<?> curr = type;
                    while(!Object.class.equals(curr)) {
                        Field[] fields = curr.getDeclaredFields();

                        for (Field field : fields) {
                            if (skip(field)) {
                                continue;
                            }

                            field.setAccessible(true);

                            Object value = opt(jo, fieldName(field));

                            if (value != null) {
                                Object fieldObj;

                                Type ft = field.getGenericType();

                                if(ReflectUtils.isParameterized(ft)) {
                                    fieldObj =
                                            resolveGenericTypeObject(field.get(obj), (ParameterizedType) field.getGenericType(), value);

                                } else if(ft instanceof Class<?>) {
                                    fieldObj = jsonToActualTypeObject(field.get(obj), field.getType(), value);

                                } else {
                                    throw new JsonParseException("Unsupported type "+(field.getType().getCanonicalName()));

                                }

                                field.set(obj, fieldObj);
                            }
                        }

                        curr = curr.getSuperclass();
                    }
                }
            }

        } catch (Exception e) {
            JsonParseException.throwError(e);
            obj = null;
        }

        return obj;
    }

    private static Object jsonToBaseType(Class<?> type, Object obj, Object root) {
        if (obj == null) {
            return null;
        }
        String value = obj.toString();

        Object ret = value;

        if (int.class.equals(type) || Integer.class.equals(type)) {
            ret = strToInt(value);

        } else if (long.class.equals(type) || Long.class.equals(type)) {
            ret = strToLong(value);

        } else if (double.class.equals(type) || Double.class.equals(type)) {
            ret = strToDouble(value);

        } else if (float.class.equals(type) || Float.class.equals(type)) {
            ret = strToFloat(value);

        } else if (boolean.class.equals(type) || Boolean.class.equals(type)) {
            ret = strToBool(value, false);
        }

        return ret;
    }

    private static Object jsonToMapOrCollection(Object sender, Type type, Object json) throws Exception {
        Class<?> mainClazz;
        Type[] subTypes;

        // parse main type class
        if(type instanceof ParameterizedType) {
            mainClazz = (Class<?>)(((ParameterizedType) type).getRawType());
            subTypes = ((ParameterizedType) type).getActualTypeArguments();

        } else if(type instanceof Class<?>) {
            mainClazz = (Class<?>) type;
            subTypes = findAcutalTypes(type);

        } else {
            mainClazz = null;
            subTypes = null;

        }

        // create instance
        Object ret;

        if(sender == null) {
            ret = ReflectUtils.createInstance(mainClazz, new Object[0]);
        } else {
            ret = sender;
        }

        if(subTypes == null || subTypes.length == 0) {
            // without type arguments the element types are unknown, so the empty instance is returned
            return ret;
        }

        if(ret instanceof Collection<?> && json instanceof JSONArray) {
            // value mapping
            JSONArray array = (JSONArray) json;

            for(int i = 0; i < array.length(); i++) {
                Object e = (array.isNull(i) ? null : array.opt(i));

                // recursively create object
                Object obj = jsonToObject(null, subTypes[0], e);

                if(obj != null) {
                    ((Collection)ret).add(obj);
                }
            }
        } else if(ret instanceof Map<?, ?> && json instanceof JSONObject) {
            JSONObject jo = (JSONObject) json;

            Map map = (Map)ret;

            Type keyType = subTypes[0];
            Type valueType = subTypes[1];

            if(!(keyType instanceof Class<?>) || !String.class.equals(keyType)) {
                throw new JsonException("Complex map key is not supported currently");
            }

            for(Iterator<?>iter = jo.keys(); iter.hasNext();) {
                String key = iter.next().toString();

                Object keyObj = key;
                Object valueObj = jsonToObject(null, valueType, opt(jo, key));

                map.put(keyObj, valueObj);
            }
        }

        return ret;
    }

    private static Object jsonToObject(Object sender, Type type, Object json) throws JsonParseException {
        Object ret;

        if(type instanceof ParameterizedType) {

            // create parameterized object
            ret = resolveGenericTypeObject(sender, (ParameterizedType) type, json);

        } else if(type instanceof Class<?>) {
            // parse actual class type
            ret = jsonToActualTypeObject(sender, (Class<?>)type, json);

        } else {
            throw new JsonParseException("Unsupported generic type");
        }

        return ret;
    }

    private static Object opt(JSONObject jo, String key) {
        return (jo == null || key == null || jo.isNull(key)) ? null : jo.opt(key);
    }

    private static Object resolveGenericTypeObject(Object sender, ParameterizedType type, Object json) throws JsonParseException {
        Object obj = null;

        try {
            Type rawType = type.getRawType();

            if(!(rawType instanceof Class<?>)) {
                throw new JsonParseException("Can not parse type " + type + " while the raw type is not a actual type");
            }

            if(Collection.class.isAssignableFrom(((Class<?>) rawType))
                    || Map.class.isAssignableFrom(((Class<?>) rawType))
                    || Iterator.class.isAssignableFrom(((Class<?>) rawType))) {

                obj = jsonToMapOrCollection(sender, type, json);

            } else {
                throw new JsonParseException("Unsupported generic type");

            }

        } catch (Exception e) {
            JsonParseException.throwError(e);
        }

        return obj;
    }

    /**
     * skip the field be transient, final or static
     */
    private static boolean skip(Field field) {
        int mod = field.getModifiers();
        return Modifier.isFinal(mod) || Modifier.isStatic(mod) || Modifier.isTransient(mod);
    }

	private static boolean strToBool(String s, boolean defaultValue) {
        boolean ret = defaultValue;
        try {
            ret = Boolean.valueOf(s);
        } catch (Exception ignore) {}
        return ret;
    }

	private static double strToDouble(String str) {
        double ret = 0;
        try {
            ret = Double.valueOf(str);
        } catch (Exception ignore) {}
        return ret;
    }

	private static float strToFloat(String str) {
        float ret = 0;
        try {
            ret = Float.valueOf(str);
        } catch (Exception ignore) {}
        return ret;
    }

	private static int strToInt(String str) {
        int ret = 0;
        try {
            ret = Integer.valueOf(str);
        } catch (Exception ignore) {}
        return ret;
    }

	private static long strToLong(String str) {
        long ret = 0L;
        try {
            ret = Long.valueOf(str);
        } catch (Exception ignore) {}
        return ret;
    }

    /// serialize

	public static String toJson(Object obj) {
		String ret = "{}";
		
		try {
            Object o = toJsonObject(obj);

            if(o != null) {
                ret = o.toString();
            }
		} catch (Exception e) {
            JsonEncodeException.throwError(e);
		}
		
		return ret;
	}

    /**
     * serialize a object to its json representation
     * @param obj normal object or container
     * @return the json representation of this object, or null for a null object
     */
    private static Object toJsonObject(Object obj) {
        Object ret = null;

        if(obj == null) {
            return null;
        }

        try {
            Class<?> clazz = obj.getClass();

            if(ReflectUtils.isSimpleType(clazz)) {
                ret = obj;
            } else if(Collection.class.isAssignableFrom(clazz)) {
                // Collection type(List and etc.)
                JSONArray array = new JSONArray();
                Collection<?> collection = (Collection<?>) obj;

                for(Object nest : collection) {
                    array.put(toJsonObject(nest));
                }

                ret = array;
            } else if(Map.class.isAssignableFrom(clazz)) {
                // Map
                Map<?, ?> map = (Map<?, ?>) obj;

                for(Iterator<? extends Map.Entry<?,?>> iter = map.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry<?, ?> entry = iter.next();
                    Object key = entry.getKey();
                    Object value = entry.getValue();

                    Object jsonKey = toJsonObject(key);
                    Object jsonValue = toJsonObject(value);

                    if(ReflectUtils.isSimpleType(key.getClass())) {
                        // {"a":"b"} map format
                        if(ret == null) {
                            ret = new JSONObject();
                        }

                        ((JSONObject)ret).put(jsonKey.toString(), jsonValue);
                    } else {

                        // [[key, value], ...] format
                        if(ret == null) {
                            ret = new JSONArray();
                        }

                        JSONArray kv = new JSONArray();
                        kv.put(jsonKey);
                        kv.put(jsonValue);

                        ((JSONArray)ret).put(kv);
                    }
                }

            } else if(clazz.isArray()) {
                // array
                JSONArray array = new JSONArray();

                for(int i = 0, count = Array.getLength(obj); i < count; i++) {
                    array.put(toJsonObject(Array.get(obj, i)));
                }

                ret = array;

            } else {
                // plain object: serialize its fields
                JSONObject jo = new JSONObject();
                // include fields declared by superclasses
                Class<?> curr = clazz;
                while(!Object.class.equals(curr)) {
                    Field[] fields = curr.getDeclaredFields();

                    for (Field field : fields) {
                        if (skip(field)) {
                            continue;
                        }

                        field.setAccessible(true);
                        jo.put(fieldName(field), toJsonObject(field.get(obj)));
                    }

                    curr = curr.getSuperclass();
                }

                ret = jo;
            }
        } catch (Exception e) {
            JsonEncodeException.throwError(e);
            ret = null;
        }

        return ret;
    }

}
