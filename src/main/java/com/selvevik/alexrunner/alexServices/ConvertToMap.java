package com.selvevik.alexrunner.alexServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns a server reply into plain Java values: objects become Map, arrays become ArrayList, and
 * JSON null becomes Java null with its key kept, so callers can test containsKey and get() == null.
 */
public class ConvertToMap {

    /**
     * Walks nested objects and arrays recursively. An empty object gives an empty map, and the
     * HashMap keeps no key order.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static ArrayList<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    private static Object fromJson(Object value) throws JSONException {
        // JSONObject.NULL is one sentinel instance, so it is matched with == before the instanceof
        // checks.
        if (value == JSONObject.NULL)
            return null;
        if (value instanceof JSONObject)
            return toMap((JSONObject) value);
        if (value instanceof JSONArray)
            return toList((JSONArray) value);
        // Strings, numbers and booleans pass through as org.json parsed them.
        return value;
    }
}
