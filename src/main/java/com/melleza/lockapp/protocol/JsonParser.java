/*
 * Wraps one Gson with default settings in a singleton, so every model is read and written the same
 * way. For example, unknown keys are skipped on input and null fields are left out on output.
 */
package com.melleza.lockapp.protocol;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One Gson for the app. JSON keys are the model field names.
 */
public class JsonParser {

    private static final JsonParser INSTANCE = new JsonParser();

    private final Gson gson = new Gson();

    private JsonParser() {
    }

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    /** Null or empty text gives null; malformed text throws Gson's JsonSyntaxException. */
    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** For generic types, e.g. a TypeToken of a list. */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
