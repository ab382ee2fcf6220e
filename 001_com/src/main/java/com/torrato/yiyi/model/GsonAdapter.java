/*
 * Builds one shared Gson whose int, long and double fields, boxed or primitive, are read through
 * Lenient, so numbers sent as strings, blanks or nulls still parse. genGson creates it on the
 * first call and returns the same instance after that. Lenient decides which numeric type to
 * return from the boxed zero it was given.
 */
package com.torrato.yiyi.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson set up for the shop server, whose numbers may come as "" or null.
 */
public class GsonAdapter {

    public static class ThtGson {
        private static Gson gson;

        public static Gson genGson() {
            if (gson == null) {
                // Built only on the first call; later calls reuse this instance.
                gson = new GsonBuilder()
                        .registerTypeAdapter(int.class, new Lenient(0))
                        .registerTypeAdapter(Integer.class, new Lenient(0))
                        .registerTypeAdapter(long.class, new Lenient(0L))
                        .registerTypeAdapter(Long.class, new Lenient(0L))
                        .registerTypeAdapter(double.class, new Lenient(0d))
                        .registerTypeAdapter(Double.class, new Lenient(0d))
                        .create();
            }
            return gson;
        }
    }

    /**
     * Reads a number from a number or a numeric string; "" and null give zero.
     */
    static class Lenient extends TypeAdapter<Number> {
        /**
         * Both the value returned for null, blank or unparsable input and the marker of which
         * numeric type read returns.
         */
        private final Number zero;

        Lenient(Number zero) {
            this.zero = zero;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return zero;
            }
            // nextString also accepts a JSON number token and returns its text, so 12 and "12"
            // both arrive here as "12".
            String s = in.nextString().trim();
            if (s.isEmpty()) {
                return zero;
            }
            try {
                if (zero instanceof Integer) {
                    // Parsed as a double and then cast, so "3.7" gives 3 and "1e3" gives 1000;
                    // values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                    return (int) Double.parseDouble(s);
                }
                if (zero instanceof Long) {
                    return (long) Double.parseDouble(s);
                }
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                // Text that is not a number, such as "abc", falls back to the zero instead of
                // failing the whole parse.
                return zero;
            }
        }
    }
}
