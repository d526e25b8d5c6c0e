/*
 * Converts nested Map and List structures to org.json objects and back. It recurses into nested
 * maps and lists, or into JSONObject and JSONArray on the way back, and copies every other value
 * unchanged. The four overloads call each other, so mixed nesting such as a list of maps of lists
 * converts in one call.
 */
package com.selvevik.alexrunner.alexServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertToJson {

    public static JSONObject toJson(Map<String, Object> map) {
        JSONObject ret = new JSONObject();
        for (String key : map.keySet()) {
            try {
                // We add the object to the main JSON object
                Object value = map.get(key);
                // The unchecked casts assume nested maps have String keys; a map with other key
                // types fails with ClassCastException in the recursive loop, which the
                // JSONException catch does not stop.
                if (value instanceof Map<?, ?>) ret.put(key, toJson((Map<String, Object>) value));
                else if (value instanceof List<?>) ret.put(key, toJson((List<Object>) value));
                else ret.put(key, map.get(key));
            } catch (JSONException e) {

            }
        }
        // A key whose put throws JSONException is simply missing from ret, so the result can hold
        // fewer keys than map.
        return ret;
    }

    public static JSONArray toJson(List<Object> list) {
        JSONArray ret = new JSONArray();
        for (Object value : list) {
            if (value instanceof Map<?, ?>) ret.put(toJson((Map<String, Object>) value));
            else if (value instanceof List<?>) ret.put(toJson((List<Object>) value));
            else ret.put(value);
        }
        return ret;
    }

    public static Map<String, Object> fromJson(JSONObject json) {
        Map<String, Object> ret = new HashMap<>();
        Iterator<String> keysItr = json.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            try {
                Object value = json.get(key);

                // JSONObject.NULL is neither a JSONObject nor a JSONArray, so it is stored as that
                // sentinel, not as Java null.
                if (value instanceof JSONObject) value = fromJson((JSONObject) value);
                else if (value instanceof JSONArray) value = fromJson((JSONArray) value);
                ret.put(key, value);
            } catch (JSONException e) {

            }

        }

        return ret;
    }

    public static List<Object> fromJson(JSONArray array) {
        List<Object> ret = new ArrayList<>();

        for(int i = 0; i < array.length(); i++) {
            try {
                Object value = array.get(i);
                if (value instanceof JSONObject) ret.add(fromJson((JSONObject) value));
                else if (value instanceof JSONArray) ret.add(fromJson((JSONArray) value));
                else ret.add(value);
            } catch (JSONException e) {

            }
        }

        return ret;
    }
}
