/*
 * Static helpers that read and write boolean, string and int values in one private
 * SharedPreferences file named by spFileName, reopened through the given Context on every call.
 * Writes use apply(), so the in-memory value changes at once and the disk write happens in the
 * background. Readers return false, an empty string, or a caller-supplied default when the key is
 * absent.
 */
package com.fenrimex.team.lexbst.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {
    private final static String spFileName = "gcjx";

    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    /**
     * defValue is auto-unboxed to boolean, so passing null throws a NullPointerException.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }

    /**
     * value is unboxed the same way, so a null value throws instead of removing the key.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences settings = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * A missing key yields an empty string, never null.
     */
    public static String getString(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * The third parameter is the default returned when the key has not been stored.
     */
    public static int getInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return settings.getInt(key, value);
    }
}
