/*
 * Resolves the library's primary color resource to a color int through the context DataManager
 * holds, so callers need no Context of their own.
 */
package com.velvotia.serveturelibrary.util;

import androidx.core.content.ContextCompat;

import com.velvotia.serveturelibrary.R;

public class ColorUtil {

    public static int getPrimaryColor() {
        return ContextCompat.getColor(DataManager.getContext(), R.color.primary);
    }
}
