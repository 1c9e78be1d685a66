/*
 * Instance helpers for JSON conversion, for splitting a bracketed list string and for detecting
 * rapid repeat clicks. The JSON methods share one lazily built Gson that writes null fields and
 * reads a JSON null String as the default set by initGson. The click check keeps its timestamp in
 * a static field, so every instance shares it.
 */
package com.velletia.inquirewordcan.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtils {

    public void initGson(String defaultString) {
        if (defaultString == null) {
            defaultString = "";
        }
        gson = new GsonBuilder().serializeNulls().registerTypeAdapterFactory(new NullStringAdapterFactory<>(defaultString)).create();
    }

    private Gson gson;

    private Gson getGson() {
        if (gson == null) {
            initGson("");
        }
        return gson;
    }

    /**
     * Static, so every JsonUtils instance shares the same last click time; it starts at 0.
     */
    private static long lastClickTime;
    public boolean isFastClick() {
        // Each call records its own time even when it counts as fast, and the first call compares
        // against 0 and returns false. Example: calls at 1000 ms and 1250 ms differ by 250, which
        // is at most 300, so the second call returns true.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD <=300) {
            return true;
        }else {
            return false;
        }
    }

    public String toJson4(Object s) {
        if (s == null) {
            return "";
        }
        return getGson().toJson(s);
    }

    public <T> T fromJson4(String json, Class<T> classOfT) {
        if (json == null) {
            json = "";
        }
        // Gson returns null for empty input, so a null json yields null.
        return getGson().fromJson(json, classOfT);
    }

    public List<String> splitToList(String comStr) {

        // Concatenation turns null into the text null, which gives a one-element list.
        comStr = "" + comStr;

        String sp = "";
        sp = comStr.replace("[", "");
        sp = sp.replace("]", "");

        // Every bracket anywhere in the string is removed and items keep their surrounding spaces,
        // so "[a, b]" gives "a" and " b". Arrays.asList returns a fixed-size list, so add and
        // remove throw.
        List<String> convertList = Arrays.asList(sp.split(","));
        return convertList;
    }

    public <T> List<T> parseList(String jsonArray, Class<T> c) {
        if (jsonArray == null) {
            jsonArray = "[]";
        }
        List<T> lst = new ArrayList<>();
        JsonParser jsonParser = new JsonParser();
        // A top level that is not an array throws IllegalStateException.
        JsonArray jsonParserArray = jsonParser.parse(jsonArray).getAsJsonArray();
        for (int i = 0; i < jsonParserArray.size(); i++) {
            lst.add(getGson().fromJson(jsonParserArray.get(i), c));
        }
        return lst;
    }

    public JsonArray parseJsonArray(String jsonArray) {
        if (jsonArray == null) {
            jsonArray = "[]";
        }
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(jsonArray).getAsJsonArray();
    }

}
