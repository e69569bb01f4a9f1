/*
 * Writes each event name with its parameter Bundle to the info log under one tag; the second
 * overload builds that Bundle from a receiver lambda.
 */
package com.velvotia.serveturelibrary.util

import android.content.Context
import android.os.Bundle
import android.util.Log

object FirebaseEventLogger {
    /**
     * JvmStatic lets Java callers reach logEvent directly on the object instead of through
     * INSTANCE.
     */
    @JvmStatic
    fun logEvent(context: Context, name: String, params: Bundle?) {
        Log.i("FirebaseEventLogger", "$name $params")
    }

    fun logEvent(name: String, params: Bundle.() -> Unit) {
        // Bundle().apply(params) runs the caller's block against a new Bundle, so logEvent("x") {
        // putInt("n", 1) } logs a bundle holding n.
        Log.i("FirebaseEventLogger", "$name ${Bundle().apply(params)}")
    }
}
