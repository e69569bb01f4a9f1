/*
 * Holds shared constants: the key name for the RGS token and a location search idle delay of 1000
 * milliseconds, one second.
 */
package com.velvotia.serveturelibrary.util

object Constants {
    const val RGS_TOKEN = "RGSToken"
    const val LOCATION_SEARCH_IDLE_DELAY = 1000L
}
