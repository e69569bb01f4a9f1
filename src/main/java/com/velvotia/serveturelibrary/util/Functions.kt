/*
 * Top-level helpers shared across screens: debug logging, checking which app the configured id
 * resolves to, mapping a flag to view visibility, permission checks, geocoding off the main
 * thread, and registering fragment result listeners from Kotlin or Java.
 */
package com.velvotia.serveturelibrary.util

import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * code defaults to level, so debugPrint("x", level = 2) logs "[2] x"; level itself appears in the
 * output only through that default.
 */
fun debugPrint(message: String, tag: String = "debugPrint", level: Int = 0, code: Int = level) {
    Log.d(tag, "[$code] $message")
}

/**
 * An unknown or missing app id counts as laborfinders, following AppConfig.getAppName.
 */
fun appIsOneOf(vararg apps: AppName): Boolean = AppConfig.getAppName(Config.getInstance().appId) in apps

/**
 * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
 */
fun Boolean.asVisibility(): Int = if (this) View.VISIBLE else View.GONE

fun permissionGranted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Both overloads send their blocking Geocoder lookup through geocodeAsync; the suppressed warning
 * belongs to the synchronous Geocoder calls they wrap.
 */
@Suppress("DEPRECATION")
fun Geocoder.getFromLocationAsync(latitude: Double, longitude: Double, maxResults: Int, onResult: (List<Address>) -> Unit, onError: () -> Unit) =
    geocodeAsync({ getFromLocation(latitude, longitude, maxResults) }, onResult, onError)

@Suppress("DEPRECATION")
fun Geocoder.getFromLocationAsync(locationName: String, maxResults: Int, onResult: (List<Address>) -> Unit, onError: () -> Unit) =
    geocodeAsync({ getFromLocationName(locationName, maxResults) }, onResult, onError)

/**
 * Runs the lookup on the IO dispatcher and calls back on the main thread; a thrown exception or a
 * null list both end in onError, while an empty list still goes to onResult.
 */
private fun geocodeAsync(lookup: () -> List<Address>?, onResult: (List<Address>) -> Unit, onError: () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        val addresses = runCatching(lookup).getOrNull()
        withContext(Dispatchers.Main) {
            if (addresses != null) onResult(addresses) else onError()
        }
    }
}

fun FragmentActivity.setFragmentResultListener(requestKey: String, listener: (String, Bundle) -> Unit) {
    // Using this activity as lifecycle owner means results arrive only while it is at least
    // started, and the listener is removed once it is destroyed.
    supportFragmentManager.setFragmentResultListener(requestKey, this) { key, bundle -> listener(key, bundle) }
}

/**
 * JvmName gives Java callers a distinct static name for this wrapper around the extension above.
 */
@JvmName("setActivityFragmentResultListener")
fun setFragmentResultListener(activity: FragmentActivity, requestKey: String, listener: (String, Bundle) -> Unit) {
    activity.setFragmentResultListener(requestKey, listener)
}
