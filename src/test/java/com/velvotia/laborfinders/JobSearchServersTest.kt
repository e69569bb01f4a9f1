/*
 * Checks how ServerInitializer sets up the job-search back ends from API credentials and
 * app_settings, and how the code handles failed requests. apiInfo builds ApiInfo lists by
 * round-tripping plain maps through Gson. RGSServer and TempWorksServer keep their setup in static
 * members that outlive a single test, so reset reloads the initial data and initializes both
 * services with null before each case. The RGS filter test runs a local HttpServer whose response
 * body is swapped between requests.
 */
package com.velvotia.laborfinders

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.velvotia.serveturelibrary.jobsearch.presenter.LoginSelectPresenter
import com.velvotia.serveturelibrary.jobsearch.server.ServerInitializer
import com.velvotia.serveturelibrary.jobsearch.server.rgs.RGSServer
import com.velvotia.serveturelibrary.jobsearch.server.tempworks.TempWorksServer
import com.velvotia.serveturelibrary.model.ApiInfo
import com.velvotia.serveturelibrary.util.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class JobSearchServersTest {
    /**
     * Serializes a list holding one object with an api_id and a credentials array of
     * field_name/field_value pairs, then reads it back as Array<ApiInfo>. For example, apiInfo(5,
     * "rgs_username" to "u") yields one ApiInfo with a single credential.
     */
    private fun apiInfo(id: Int, vararg fields: Pair<String, String>): List<ApiInfo> = Gson().fromJson(
        Gson().toJson(listOf(mapOf("api_id" to id, "credentials" to fields.map { mapOf("field_name" to it.first, "field_value" to it.second) }))),
        Array<ApiInfo>::class.java
    ).toList()

    /** RGSServer reads the job_search_config filters once, when it is first touched. */
    private fun reset() {
        loadInitialData()
        // The base URL is emptied by hand because the assertions below treat an empty RGSbaseUrl
        // as meaning no RGS service was set up.
        RGSServer.RGSbaseUrl = ""
        RGSServer.initializeRGSService(null)
        TempWorksServer.initializeTempWorksService(null)
    }

    @Test
    fun jobSearchSwitchFollowsTheAppName() {
        reset()
        loadInitialData(appId = "staffmark")
        // Which service gets built depends on both the app id just loaded and the api_id of the
        // credentials. Here both point to RGS, so the URL and username are copied and the network
        // interface is created.
        ServerInitializer.initializeJobSearchServers(apiInfo(5, "rgs_base_url" to "http://127.0.0.1:9/", "rgs_username" to "u"), null)
        assertEquals("http://127.0.0.1:9/", RGSServer.RGSbaseUrl)
        assertEquals("u", RGSServer.RGSUsername)
        assertNotNull(RGSServer.getRGSNetworkInterface())
        // Only the RGS side is built; TempWorksServer keeps the null interface that reset left.
        assertNull(TempWorksServer.getInterface())

        reset()
        loadInitialData(appId = "hiredynamics")
        ServerInitializer.initializeJobSearchServers(apiInfo(2, "tempworks_base_url" to "http://127.0.0.1:9/"), null)
        assertNotNull(TempWorksServer.getInterface())
        // The TempWorks credentials leave RGS untouched, so RGSbaseUrl is still the empty value
        // set by reset.
        assertEquals("", RGSServer.RGSbaseUrl)

        // This app's own name sets up no job-search server.
        reset()
        loadInitialData()
        ServerInitializer.initializeJobSearchServers(apiInfo(5, "rgs_base_url" to "http://127.0.0.1:9/"), null)
        // The app's default id, paired with RGS credentials, still leaves the RGS URL empty.
        assertEquals("", RGSServer.RGSbaseUrl)
    }

    @Test
    fun jobSearchDisabledUnlessAppSettingsSayTrue() {
        // Three cases: no settings at all, the flag as the string "true", and the flag as boolean
        // false. Every case leaves RGS unset, and authentication emits an empty result. The
        // settings text is used as the assertion message, so a failure names the case.
        for (settings in listOf("", """{"is_job_search_enabled":"true"}""", """{"is_job_search_enabled":false}""")) {
            reset()
            loadInitialData(appSettings = settings, appId = "staffmark")
            ServerInitializer.initializeJobSearchServers(apiInfo(5, "rgs_base_url" to "http://127.0.0.1:9/"), null)
            assertEquals(settings, "", RGSServer.RGSbaseUrl)
            assertTrue(ServerInitializer.authenticateJobSearchServers(null).blockingFirst().isEmpty())
        }
    }

    @Test
    fun refusedBullhornLoginIsTriedAgainAtTheNextStart() {
        loadInitialData(appId = "pridestaffEdge")
        // The auth and login URLs both point below the app's server_base_url, so every request
        // goes to the server the app is configured with.
        val bullhorn = RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "bullhorn/"
        fun start(loginUrl: String) = ServerInitializer.initializeJobSearchServers(apiInfo(4, "bh_client_id" to "bh-client", "bh_client_secret" to "bh-secret",
            "bh_api_username" to "bh-api", "bh_api_password" to "bh-pass", "bh_auth_url" to bullhorn, "bh_login_url" to loginUrl), null)
        // The first start points the login at a path that answers 404.
        start(bullhorn + "none/") // the login step answers 404, without a body
        settle()
        // The second start uses the working login URL and must store a BHToken. The refused first
        // login therefore cannot leave anything behind that stops the retry.
        start(bullhorn)
        awaitMain { DataManager.stringValueWithKey("BHToken").isNotEmpty() }
    }

    /** A failed request ends in the code's own error handling, not in RxJava's global handler, which ends the app. */
    @Test
    fun failedRequestsAreHandled() {
        // The block runs with the servers unreachable. An empty list means no throwable from these
        // calls went unhandled.
        assertEquals(listOf<Throwable>(), unhandledWithServerDown {
            loadInitialData(appId = "pridestaffEdge")
            // The auth URL points at port 1 on localhost, so the request fails to connect.
            ServerInitializer.initializeJobSearchServers(apiInfo(4, "bh_auth_url" to "http://localhost:1/"), null)
            LoginSelectPresenter(RuntimeEnvironment.getApplication()).setUpDynamicFilter()
            // The app id changes between the two presenter calls. The filter setup therefore runs
            // against the first back end, and the job request runs against the ER one.
            loadInitialData(appId = "app53") // ER
            LoginSelectPresenter(RuntimeEnvironment.getApplication()).getJobs(0, 10, 0, 1, null, "", null, null, null, false, null, null, null, null)
        })
    }

    @Test
    fun rgsJobsCarryTheConfiguredFilterFields() {
        reset()
        loadInitialData(appId = "staffmark")
        var body = ""
        // Port 0 lets the OS choose a free port, which is read back through server.address.port.
        // The handler reads body at request time, so each case sets body before its request.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            // The content length is the byte count of the UTF-8 body, which can differ from the
            // string's length.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            RGSServer.initializeRGSService(apiInfo(5, "rgs_base_url" to "http://127.0.0.1:${server.address.port}/"))
            val api = RGSServer.getRGSNetworkInterface()!!
            body = """{"SearchResults":[{"Title":"Welder","ERecruitId":12,"Category":"Trades","Remote":true}],"TotalResults":1}"""
            val job = api.search("Bearer t", hashMapOf(), "b1").blockingFirst().body()!!.searchResults!![0]
            assertEquals("Welder", job.jobTitle)
            assertEquals(12L, job.orderId)
            // Only Category is kept, as its raw JSON text with the quotes. Remote is present in
            // the response but is left out, because the filter fields come from the
            // job_search_config filters rather than from every extra property.
            assertEquals(mapOf("Category" to "\"Trades\""), job.extraFieldsForFilters)

            // A job without a configured filter field is read without it.
            body = """{"SearchResults":[{"Title":"Welder"}],"TotalResults":1}"""
            assertEquals(emptyMap<String, String>(), api.search("Bearer t", hashMapOf(), "b1").blockingFirst().body()!!.searchResults!![0].extraFieldsForFilters)
        } finally {
            // stop(0) closes the server without waiting for open exchanges, and the finally block
            // makes it run even when an assertion fails.
            server.stop(0)
        }
    }
}
