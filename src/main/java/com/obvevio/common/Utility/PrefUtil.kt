/*
 * Each call fetches the default preferences file for the given context, so callers need only a
 * key. Writes use apply, which updates memory at once and saves to disk in the background, so a
 * read right after a put already sees the new value.
 */
package com.obvevio.common.Utility

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Reads and writes the app's default shared preferences.
 */
object PrefUtil {

    private fun prefs(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean {
        return prefs(context).getBoolean(key, defValue)
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    fun getString(context: Context, key: String, defValue: String): String? {
        return prefs(context).getString(key, defValue)
    }

    fun putString(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    /**
     * Throws ClassCastException if the key holds a value that is not an int.
     */
    fun getInt(context: Context, key: String, defValue: Int): Int {
        return prefs(context).getInt(key, defValue)
    }

    fun remove(context: Context, key: String) {
        prefs(context).edit().remove(key).apply()
    }
}
