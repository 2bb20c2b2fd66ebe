/*
 * Wraps one private SharedPreferences file, named at construction, for string values. Because put
 * uses apply, it returns before the write reaches disk.
 */
package com.example.laborservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {

    private SharedPreferences sp;

    public SPHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getSharedPreference(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }
}
