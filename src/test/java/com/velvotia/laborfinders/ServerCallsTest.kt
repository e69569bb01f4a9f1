package com.velvotia.laborfinders

import com.velvotia.serveturelibrary.util.DataManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first commit's direct server calls, answered by the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ServerCallsTest {

    @Test
    fun currentLocationIsKeptOnlyOnceTheServerAcceptsIt() {
        loadInitialData()
        DataManager.putDoubleValueWithKey("lastLat", 30.27)
        DataManager.putDoubleValueWithKey("lastLon", -97.74)
        // Nobody is signed in: the server refuses, and lat/lon stay unset.
        DataManager.callSetCurrentLocationApi()
        Thread.sleep(1000)
        awaitMain { true }
        assertEquals(0.0, DataManager.doubleValueWithKey("lat"), 0.0)

        logIn("worker@example.com", "worker123")
        DataManager.callSetCurrentLocationApi()
        awaitMain { DataManager.doubleValueWithKey("lat") != 0.0 }
        assertEquals(30.27, DataManager.doubleValueWithKey("lat"), 1e-4)
        assertEquals(-97.74, DataManager.doubleValueWithKey("lon"), 1e-4)
    }
}
