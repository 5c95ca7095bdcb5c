package com.yun2win.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's JSON helper, which can't be had here: a thin wrapper over org.json.
 * A missing key reads as "", 0 or false; an object or array read as a string gives its JSON text.
 */
public class Json {
    private final Object value;

    public Json(String text) {
        Object parsed;
        try {
            parsed = text == null ? JSONObject.NULL : new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            parsed = text;
        }
        value = parsed;
    }

    public Json(Object value) {
        this.value = value == null ? JSONObject.NULL : value;
    }

    private Object field(String key) {
        return value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
    }

    public Json get(String key) {
        return new Json(field(key));
    }

    public List<Json> toList() {
        List<Json> list = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) list.add(new Json(array.opt(i)));
        }
        return list;
    }

    public String getStr(String key) {
        Object field = field(key);
        return field == null || field == JSONObject.NULL ? "" : field.toString();
    }

    public int getInt(String key) {
        Object field = field(key);
        if (field instanceof Number) return ((Number) field).intValue();
        try {
            return Integer.parseInt(getStr(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBool(String key) {
        Object field = field(key);
        return field instanceof Boolean ? (Boolean) field : "true".equalsIgnoreCase(getStr(key));
    }
}
