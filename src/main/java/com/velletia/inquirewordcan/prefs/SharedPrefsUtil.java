/*
 * Wraps a single named SharedPreferences file with typed save and read helpers, plus removal and
 * clearing, and commits each write synchronously. setValue and getValue pick the typed accessor
 * from the runtime class name of the value or default, which covers String, Integer, Boolean,
 * Float and Long. The aliases at the end forward to these core methods.
 */
package com.velletia.inquirewordcan.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    /**
     * Every method here uses this one file, so clearing affects keys stored by all callers,
     * including the search data cached by HomeSearchService.
     */
    private static final String PREF_NAME = "user_date_init";

    public static void putValue(Context context, String key, Object value) {
        // Stores the String.valueOf form of any value, so an Integer 5 becomes "5"; reading it
        // back through getValue with an Integer default makes getInt throw ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        String saveValue = String.valueOf(value);
        editor.putString(key,saveValue);
        editor.commit();
    }

    public static Object setValue(Context context, String key, Object value) {
        // A null value throws NullPointerException here; a type outside the five handled ones
        // writes nothing, yet the value is still returned as if it had been saved.
        String saveValue = value.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences( PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if("String".equals(saveValue)) editor.putString(key, (String) value);
        if("Integer".equals(saveValue)) editor.putInt(key, (Integer) value);
        if("Boolean".equals(saveValue)) editor.putBoolean(key, (Boolean) value);
        if("Float".equals(saveValue)) editor.putFloat(key, (Float) value);
        if("Long".equals(saveValue)) editor.putLong(key, (Long) value);
        editor.commit();
        return value;
    }
    public static Object getValue(Context context, String key, Object defaultValue) {
        // The default both picks the type and serves as the fallback: getValue(ctx, "count", 0)
        // reads an int and returns 0 when the key is absent. A null default throws, and an
        // unsupported type returns the default untouched.
        String saveValue = defaultValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences( PREF_NAME,Context.MODE_PRIVATE);
        if("String".equals(saveValue)) defaultValue = sp.getString(key,(String) defaultValue);
        if("Integer".equals(saveValue)) defaultValue = sp.getInt(key, (Integer) defaultValue);
        if("Boolean".equals(saveValue)) defaultValue = sp.getBoolean(key, (Boolean) defaultValue);
        if("Float".equals(saveValue)) defaultValue = sp.getFloat(key, (Float) defaultValue);
        if("Long".equals(saveValue)) defaultValue = sp.getLong(key, (Long) defaultValue);
        return defaultValue;
    }

    /**
     * 清空所有的数据
     */
    public static void clearAllValues(Context context) {
        // Removes every key in the file, not just those of one caller.
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * 根据key删除存储的数据
     */
    public static void removeValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences( PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }


    // The names the callers of the former PrefsUtil helpers use for the members above.

    public static Object get(Context context, String key, Object defaultValue) {
        // Callers must cast the result to the type of defaultValue.
        return getValue(context, key, defaultValue);
    }

    public static Object put(Context context, String key, Object value) {
        return setValue(context, key, value);
    }

    /**
     * defaultValue must be non-null, since its class selects the getString branch.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return (String) getValue(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        setValue(context, key, value);
    }

    public static void remove(Context context, String key) {
        removeValue(context, key);
    }

    public static void removePref(Context context, String key) {
        removeValue(context, key);
    }

    public static void removeString(Context context, String key) {
        removeValue(context, key);
    }

    public static void clear(Context context) {
        clearAllValues(context);
    }

    /**
     * clear, clearAll and clearUserData all empty the whole file.
     */
    public static void clearAll(Context context) {
        clearAllValues(context);
    }

    public static void clearUserData(Context context) {
        clearAllValues(context);
    }
}
