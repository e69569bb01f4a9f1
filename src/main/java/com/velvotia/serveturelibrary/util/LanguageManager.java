/*
 * Resolves UI strings through the context DataManager supplies, either by resource id or by
 * looking a string resource up by its name at run time; one lazily made instance serves every
 * caller.
 */
package com.velvotia.serveturelibrary.util;

import android.content.Context;

public class LanguageManager {

    private static LanguageManager instance;

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public String getString(int resId) {
        return DataManager.getContext().getString(resId);
    }

    public String getString(String key) {
        // The empty argument array makes the varargs overload do a plain lookup with no
        // formatting.
        return getString(key, new Object[0]);
    }

    /**
     * Looks the key up among the app's string resources by name; an unknown key is returned as is.
     */
    public String getString(String key, Object... args) {
        Context context = DataManager.getContext();
        int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier gives 0 when no string resource has that name, so the key itself is
        // returned.
        if (resId == 0) {
            return key;
        }
        // Formatting only when arguments are given keeps a literal percent sign in an unformatted
        // string from being read as a format specifier.
        return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
    }
}
