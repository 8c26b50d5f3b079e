package com.obvolio.radar.tv.service.parser2.json.list;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the JSON array under a key of an object into beans of one class, with Gson.
 */
public class JsonListParser {
    private static final Gson gson = new Gson();

    /** An empty list when the key is absent or holds no array; entries that are not objects are skipped. */
    public static <T> ArrayList<T> parseList(JSONObject object, String key, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        JSONArray array = object.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(gson.fromJson(item.toString(), type));
            }
        }
        return list;
    }
}
