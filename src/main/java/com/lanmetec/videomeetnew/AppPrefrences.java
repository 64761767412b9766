package com.lanmetec.videomeetnew;

import android.content.Context;

import com.lanmetec.videomeetnew.util.SharedPrefUtils;

/**
 * The last display name used to join, and the conference errors not yet reported to the server.
 * Kept in the same preferences file as SharedPrefUtils.
 */
public class AppPrefrences {
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_LAST_ERROR = "last_error";

    public static void setDisplayName(Context context, String displayName) {
        SharedPrefUtils.getPreferences(context).edit().putString(KEY_DISPLAY_NAME, displayName).apply();
    }

    public static String getDisplayName(Context context) {
        return SharedPrefUtils.getPreferences(context).getString(KEY_DISPLAY_NAME, "");
    }

    public static void setLastError(Context context, String error) {
        SharedPrefUtils.getPreferences(context).edit().putString(KEY_LAST_ERROR, error).apply();
    }

    public static String getLastError(Context context) {
        return SharedPrefUtils.getPreferences(context).getString(KEY_LAST_ERROR, "");
    }
}
