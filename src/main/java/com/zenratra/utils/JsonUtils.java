package com.zenratra.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the public fields of a model class from JSON: strings, numbers, booleans, nested models and
 * lists of them.
 */
public class JsonUtils {

    /** The filled object, or null when json is empty or not an object of cls. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.length() == 0) return null;
        try {
            return cls.cast(toObject(new JSONObject(json), cls));
        } catch (Exception e) {
            Logger.logError("fromJson " + cls.getName(), e);
            return null;
        }
    }

    private static Object toObject(JSONObject json, Class<?> cls) throws Exception {
        Object obj = cls.getDeclaredConstructor().newInstance();
        for (Field field : cls.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                    || json.isNull(field.getName())) continue;
            field.set(obj, value(json.get(field.getName()), field.getType(), field.getGenericType()));
        }
        return obj;
    }

    private static Object value(Object raw, Class<?> type, Type generic) throws Exception {
        if (type == String.class) return String.valueOf(raw);
        if (type == int.class || type == Integer.class) return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(raw.toString());
        if (type == long.class || type == Long.class) return raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(raw.toString());
        if (type == double.class || type == Double.class) return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(raw.toString());
        if (type == float.class || type == Float.class) return raw instanceof Number ? ((Number) raw).floatValue() : Float.parseFloat(raw.toString());
        if (type == boolean.class || type == Boolean.class) return raw instanceof Boolean ? raw : Boolean.parseBoolean(raw.toString());
        if (List.class.isAssignableFrom(type) && raw instanceof JSONArray) {
            Type item = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
            Class<?> itemClass = item instanceof Class ? (Class<?>) item : Object.class;
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(itemClass == Object.class ? array.get(i) : value(array.get(i), itemClass, itemClass));
            }
            return list;
        }
        if (raw instanceof JSONObject && !type.isInstance(raw)) return toObject((JSONObject) raw, type);
        return type.isInstance(raw) ? raw : null;
    }
}
