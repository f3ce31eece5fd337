package com.lorberex.android.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Shared Gson that maps only the fields marked with @Expose.
 */
public class GsonParser {

    private static GsonParser mInstance;

    private final Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static GsonParser get() {
        if (mInstance == null) {
            mInstance = new GsonParser();
        }
        return mInstance;
    }

    /**
     * Returns null for a null or malformed string.
     */
    public <T> T parseFromJsonString(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return mGson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
