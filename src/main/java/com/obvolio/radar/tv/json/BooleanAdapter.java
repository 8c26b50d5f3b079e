package com.obvolio.radar.tv.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads JSON booleans, nulls, strings and numbers as Boolean.
 */
public class BooleanAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter writer, Boolean value) throws IOException {
        if (value == null) writer.nullValue();
        else writer.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            case STRING:
                String s = in.nextString();
                try {
                    // A numeric string reads like a number: "0" is false and any other integer,
                    // such as "1", is true.
                    return Integer.parseInt(s) == 0 ? false : true;
                } catch (NumberFormatException e) {
                    // Any other string reads as true only when it is a case-insensitive "true".
                    return Boolean.parseBoolean(s);
                }
            case NUMBER:
                // Zero is false and any other integer is true. nextInt throws on non-integral
                // numbers such as 1.5.
                return in.nextInt() == 0 ? false : true;
            default:
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
        }
    }
}
