package com.obvolio.radar.tv.util;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the string items of a JSON array.
 */
public class JsonArrayUtil {

    /** The items as strings, in order; an empty list for a missing (null) array. */
    public static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
