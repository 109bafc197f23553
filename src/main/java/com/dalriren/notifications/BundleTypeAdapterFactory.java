/*
 * Plugs into Gson as a factory: create hands out a BundleTypeAdapter only for Bundle types, and
 * Gson then routes every Bundle field, LocalNotification's userData included, through write and
 * read. write walks the Bundle's keys and picks a JSON form from each value's runtime class,
 * recursing for nested Bundles. read walks the object's members and picks a Bundle put method from
 * each JSON token. The adapter keeps no state.
 */
package com.dalriren.notifications;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes a Bundle as a JSON object and reads it back. Strings, booleans, numbers and nested
 * Bundles keep their kind; a whole number is read as an int, or a long when it does not fit,
 * other numbers as a double. Values of other types are written as their string.
 */
public class BundleTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so every other type
        // uses Gson's own adapters.
        if (!Bundle.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        return (TypeAdapter<T>) new BundleTypeAdapter();
    }

    private static class BundleTypeAdapter extends TypeAdapter<Bundle> {

        @Override
        public void write(JsonWriter out, Bundle bundle) throws IOException {
            if (bundle == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // Keys come out in whatever order keySet gives. Each value is fetched with the untyped
            // get, so the branch taken depends on its runtime class.
            for (String key : bundle.keySet()) {
                out.name(key);
                Object value = bundle.get(key);
                if (value == null) {
                    out.nullValue();
                } else if (value instanceof Bundle) {
                    // Recursion writes a nested Bundle as a nested object, and read rebuilds it
                    // through the BEGIN_OBJECT case.
                    write(out, (Bundle) value);
                } else if (value instanceof Boolean) {
                    out.value((Boolean) value);
                } else if (value instanceof Number) {
                    // A number keeps its text but not its Java kind: a Long 5 is read back as int
                    // 5, and a Float 1.5 as double 1.5.
                    out.value((Number) value);
                } else {
                    // Anything else, a String included, becomes its String.valueOf text and is
                    // read back as a String.
                    out.value(String.valueOf(value));
                }
            }
            out.endObject();
        }

        @Override
        public Bundle read(JsonReader in) throws IOException {
            // A JSON null in place of the whole object gives a null Bundle rather than an empty
            // one.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            Bundle bundle = new Bundle();
            in.beginObject();
            while (in.hasNext()) {
                String key = in.nextName();
                switch (in.peek()) {
                    case BEGIN_OBJECT:
                        bundle.putBundle(key, read(in));
                        break;
                    case BOOLEAN:
                        bundle.putBoolean(key, in.nextBoolean());
                        break;
                    case NUMBER:
                        // nextString returns the number's literal text, so putNumber can choose
                        // between int, long and double without an early conversion.
                        putNumber(bundle, key, in.nextString());
                        break;
                    case NULL:
                        in.nextNull();
                        // A JSON null is stored as a null String under its key, so the key itself
                        // survives the round trip.
                        bundle.putString(key, null);
                        break;
                    default:
                        bundle.putString(key, in.nextString());
                }
            }
            in.endObject();
            return bundle;
        }

        private static void putNumber(Bundle bundle, String key, String number) {
            try {
                long value = Long.parseLong(number);
                // For example, "42" fits and is put as an int. "3000000000" casts to a different
                // int, so it is put as a long.
                if (value == (int) value) {
                    bundle.putInt(key, (int) value);
                } else {
                    bundle.putLong(key, value);
                }
            } catch (NumberFormatException e) {
                // Text that Long.parseLong rejects, such as "1.5" or "1e3", is put as a double,
                // 1.5 or 1000.0.
                bundle.putDouble(key, Double.parseDouble(number));
            }
        }
    }
}
