package com.velvotia.laborfinders

import com.velvotia.serveturelibrary.accessories.ApplicationScreen
import com.velvotia.serveturelibrary.model.Request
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

    @Test
    fun earliestActiveRequestFromTheServerWhenRealmHoldsNone() {
        loadInitialData()
        logIn("requester@example.com", "requester123")
        val opened = ArrayList<Request>()
        DataManager.checkActiveRequests(object : ApplicationScreen {
            override fun startJobDetailsActivity(request: Request) { opened.add(request) }
            override fun getMyRequests(): List<Request>? = null
        })
        awaitMain { opened.isNotEmpty() }
        assertEquals(listOf(502), opened.map { it.requestId })
    }
}
