package com.obvolio.radar.tv.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.obvolio.radar.tv.json.BooleanAdapter;

import java.lang.reflect.Type;

/**
 * The app's one Gson instance. Booleans are read leniently (true/false, 0/1, "true"/"false")
 * because the server sends flags in all of those forms.
 */
public class JsonUtil {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(typeAdapterFactory())
            .create();

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static TypeAdapterFactory typeAdapterFactory() {
        return new TypeAdapterFactory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                Class<? super T> raw = type.getRawType();
                if (raw == boolean.class || raw == Boolean.class) {
                    return (TypeAdapter<T>) new BooleanAdapter();
                }
                return null;
            }
        };
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** Like fromJson, but gives null instead of throwing on text that is not such JSON. */
    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtil.e("JsonUtil", "parse " + clazz.getSimpleName(), e);
            return null;
        }
    }
}
