package com.app.starnew.helper;

import android.content.Context;

/**
 * String values kept in the app's SharedPreferences, such as GAMECODEID and NETBALANCE.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "starnew";

    public static String getPreferenceByKey(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setPreferenceByKey(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
