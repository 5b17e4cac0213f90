/*
 * Wraps the app's default SharedPreferences in static getters and setters keyed by name. One
 * editor is created when the class loads and serves every write. Each put, remove or clear commits
 * at once, so the change is saved before the call returns. Getters return fixed defaults for
 * missing keys: -1, false, an empty string or 0.
 */
package com.fenlezo.movie.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenlezo.android.framework.Application;

public class PreferencesUtils {

    private static SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Application
            .getInstance().getApplicationContext());

    private static SharedPreferences.Editor mEditor = mSharedPreferences.edit();

    public static void putInt(String name, int value) {
        mEditor.putInt(name, value);
        mEditor.commit();
    }

    public static int getInt(String name) {
        // Because -1 marks a missing int, a stored -1 cannot be told apart from an absent key.
        return mSharedPreferences.getInt(name, -1);
    }

    public static void putBoolean(String name, boolean value) {
        mEditor.putBoolean(name, value);
        mEditor.commit();
    }

    public static boolean getBoolean(String name) {
        return mSharedPreferences.getBoolean(name, false);
    }

    public static void putString(String name, String value) {
        mEditor.putString(name, value);
        mEditor.commit();
    }

    public static String getString(String name) {
        return mSharedPreferences.getString(name, "");
    }

    public static long getLong(String name) {
        return mSharedPreferences.getLong(name, 0);
    }

    public static void putLong(String name, long value) {
        mEditor.putLong(name, value);
        mEditor.commit();
    }

    public static void clear() {
        mEditor.clear();
        mEditor.commit();
    }

    public static void remove(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

}
