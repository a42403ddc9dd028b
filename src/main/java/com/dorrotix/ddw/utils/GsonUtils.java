package com.dorrotix.ddw.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from the beans. A text that does not parse gives null (a list: an empty one).
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJSON(Class<T> cls, String json) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A member of a JSON object: the JSON text of an object or array, the plain value of a
     * primitive, null when it is missing or null.
     */
    public static String fromJSON(String key, String json) {
        JsonObject object = toObject(json);
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static boolean hasKey(String key, String json) {
        JsonObject object = toObject(json);
        return object != null && object.has(key);
    }

    public static <T> List<T> getListFromJSON(Class<T> cls, String json) {
        return getArrayListFromJSON(cls, json);
    }

    public static <T> ArrayList<T> getArrayListFromJSON(Class<T> cls, String json) {
        ArrayList<T> list = new ArrayList<>();
        try {
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, cls));
            }
        } catch (RuntimeException e) {
            list.clear();
        }
        return list;
    }

    private static JsonObject toObject(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
