/*
 * Reads a Gson Integer leniently from a JSON number, a boolean or a numeric string, and writes it
 * back as a JSON number or null.
 */
package com.dralenix.adapters.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerAsBooleanAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        final JsonToken peek = in.peek();
        Integer result;
        switch (peek) {
            case BOOLEAN:
                // true reads as 1 and false as 0.
                result = in.nextBoolean() ? 1 : 0;
                break;

            case NUMBER:
                // nextInt fails on a number that is not an int, such as 1.5.
                result = in.nextInt();
                break;

            case NULL:
                // nextNull consumes the null token so the reader moves past it before null is
                // returned.
                in.nextNull();
                result = null;
                break;

            case STRING:
                // The string must hold a whole number: "42" gives 42, while "abc" throws
                // NumberFormatException.
                result = Integer.parseInt(in.nextString());
                break;

            default:
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
        }
        return result;
    }
}
