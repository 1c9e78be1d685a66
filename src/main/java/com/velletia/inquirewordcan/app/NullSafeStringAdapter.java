/*
 * Gson adapter for String values: it turns a JSON null into a configurable replacement when
 * reading, and writes a Java null back as JSON null. NullStringAdapterFactory creates it with the
 * default passed to initGson, so String reads and writes in the JSON helpers go through it.
 */
package com.velletia.inquirewordcan.app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullSafeStringAdapter extends TypeAdapter {

    private String nullReplacement = "";

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readString(reader);
    }

    @Override
    public void write(JsonWriter writer, Object obj) throws IOException {
        // The cast throws ClassCastException for non-String values; the factory only supplies this
        // adapter for String.
        writeString(writer, (String) obj);
    }

    public NullSafeStringAdapter() {
        nullReplacement = "";
    }

    public NullSafeStringAdapter(String value) {
        nullReplacement = value;
    }

    public String readString(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            // The null token has to be consumed before returning, or the reader would stay on it.
            return nullReplacement;
        }
        // nextString also accepts numbers and returns their text; for other tokens it throws
        // IllegalStateException.
        return reader.nextString();
    }

    public void writeString(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value);
    }
}
