/*
 * Builds an object of a model class by reflection. toObject creates it through its no-argument
 * constructor and sets each public field whose JSON key is present and not null. value converts
 * each raw JSON value to the field's type and recurses into nested objects and list items.
 */
package com.zenratra.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the public fields of a model class from JSON: strings, ints, nested models and lists of them.
 */
public class JsonUtils {

    /** The filled object, or null when json is empty or not an object of cls. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.length() == 0) return null;
        try {
            // Any failure of parsing, construction or conversion is logged and turned into null.
            return cls.cast(toObject(new JSONObject(json), cls));
        } catch (Exception e) {
            Logger.logError("fromJson " + cls.getName(), e);
            return null;
        }
    }

    private static Object toObject(JSONObject json, Class<?> cls) throws Exception {
        Object obj = cls.getDeclaredConstructor().newInstance();
        for (Field field : cls.getFields()) {
            // isNull is true both for a missing key and for JSON null, so such fields keep their
            // defaults.
            if (json.isNull(field.getName())) continue;
            field.set(obj, value(json.get(field.getName()), field.getType(), field.getGenericType()));
        }
        return obj;
    }

    private static Object value(Object raw, Class<?> type, Type generic) throws Exception {
        // Any raw value becomes text, so a JSON number 5 gives "5".
        if (type == String.class) return String.valueOf(raw);
        if (type == int.class) return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(raw.toString());
        if (List.class.isAssignableFrom(type) && raw instanceof JSONArray) {
            // The item class is read from the field's generic type, so List<Item> gives Item; the
            // field must therefore be declared with a type argument.
            Class<?> itemClass = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.get(i), itemClass, itemClass));
            }
            return list;
        }
        return raw instanceof JSONObject ? toObject((JSONObject) raw, type) : null;
    }
}
