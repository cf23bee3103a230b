/*
 * Opens five named SharedPreferences files once, when Android creates the Application, and exposes
 * them through static fields so any class can read or write settings without a Context. Each
 * PrefStore wraps one file, and its writes use apply, so they return at once and reach disk in the
 * background. The static fields stay null until onCreate runs, so they are only usable after the
 * Application has started.
 */
package com.melleza.lockapp.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Application class. onCreate opens the five stores; every stored value lives under one store
 * and one key (see AppConstants).
 */
public class AppInitializer extends Application {

    /** The account and the plain login password. */
    public static PrefStore devicePrefs;
    /** The session token. */
    public static PrefStore cachePrefs;
    /** The user info JSON, the open-door notice mode and the group list JSON. */
    public static PrefStore userPrefs;
    /** The language choice under "language_select". */
    public static PrefStore languagePrefs;
    /** The last live login reply under "Login". */
    public static PrefStore sensorPrefs;

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static AppInitializer instance;

    public static AppInitializer getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        devicePrefs = new PrefStore(this, "device");
        cachePrefs = new PrefStore(this, "cache");
        userPrefs = new PrefStore(this, "user");
        languagePrefs = new PrefStore(this, "language");
        sensorPrefs = new PrefStore(this, "sensor");
    }

    /**
     * One SharedPreferences file. A missing string reads as "" and a missing int as -1, which no
     * caller treats as a choice (the language index keeps the current locale).
     */
    public static class PrefStore {
        private final SharedPreferences prefs;

        public PrefStore(Context context, String name) {
            // MODE_PRIVATE keeps the file readable only by this app.
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public String getString(String key) {
            return prefs.getString(key, "");
        }

        public void putString(String key, String value) {
            // apply queues the disk write, and a read straight afterwards already sees the new
            // value from memory.
            prefs.edit().putString(key, value).apply();
        }

        public int getInt(String key) {
            return prefs.getInt(key, -1);
        }

        public void putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
