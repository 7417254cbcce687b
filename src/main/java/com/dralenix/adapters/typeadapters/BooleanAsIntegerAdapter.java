/*
 * Reads a Gson Boolean leniently from a JSON boolean, a number or a string, and writes it back as
 * a JSON boolean or null.
 */
package com.dralenix.adapters.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanAsIntegerAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        final JsonToken peek = in.peek();
        Boolean result;
        switch (peek) {
            case BOOLEAN:
                result = in.nextBoolean();
                break;

            case NUMBER:
                // Any nonzero integer is true, so 0 reads as false and 2 reads as true. nextInt
                // fails on a number that is not an int, such as 1.5.
                result = in.nextInt() != 0;
                break;

            case NULL:
                // nextNull consumes the null token so the reader moves past it before null is
                // returned.
                in.nextNull();
                result = null;
                break;

            case STRING:
                // Only "true" in any letter case gives true; "1" or "yes" read as false.
                result = Boolean.parseBoolean(in.nextString());
                break;

            default:
                // Arrays, objects and any other token make the read fail here.
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
        }
        return result;
    }
}
