/*
 * Contract for an object that can hand out an Android Context.
 */
package com.velvotia.serveturelibrary.accessories;

import android.content.Context;

public interface BaseCallbacks {
    Context getContext();
}
