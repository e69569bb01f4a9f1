/*
 * Each getter opens the preferences through prefs and returns a fixed default when its key is
 * absent: an empty string, false or 0. isLoggedIn is derived from the token alone.
 */
package com.velvotia.serveturelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Signed-in user state, kept in the DataManager.KEY preferences file under auth_token, user_type,
 * is_provider, employee_id and test_mode.
 */
public class UserAuth {

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(DataManager.KEY, Context.MODE_PRIVATE);
    }

    public static String getAuthToken(Context context) {
        // An absent token reads as an empty string, so isLoggedIn can test emptiness without a
        // null check.
        return prefs(context).getString("auth_token", "");
    }

    public static boolean isLoggedIn(Context context) {
        return !getAuthToken(context).isEmpty();
    }

    public static String getUserEmployeeId(Context context) {
        return prefs(context).getString("employee_id", "");
    }

    public static boolean isProvider(Context context) {
        return prefs(context).getBoolean("is_provider", false);
    }

    public static int getUserType(Context context) {
        // Returns 0 when no user type has been stored.
        return prefs(context).getInt("user_type", 0);
    }

    public static boolean isTestMode(Context context) {
        return prefs(context).getBoolean("test_mode", false);
    }
}
