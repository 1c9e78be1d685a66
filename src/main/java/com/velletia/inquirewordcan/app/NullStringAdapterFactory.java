/*
 * Gson factory that supplies a NullSafeStringAdapter, carrying the configured default, for the
 * String type and declines every other type.
 */
package com.velletia.inquirewordcan.app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class NullStringAdapterFactory<T> implements TypeAdapterFactory {

    private String defaultValue = "";

    public NullStringAdapterFactory() {
        defaultValue = "";
    }

    public NullStringAdapterFactory(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType != String.class) {
            // Returning null lets Gson fall back to its other factories for this type.
            return null;
        }
        return (TypeAdapter<T>) new NullSafeStringAdapter(defaultValue);
    }
}
