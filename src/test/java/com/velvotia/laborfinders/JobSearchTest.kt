/*
 * Runs the landing screen's job search end to end: the permission and zip prompts, the results
 * list, filters, search history, the map, late device locations, branch search, and each back end
 * chosen by app id. Most tests start with startApp, enter a search through et_search, answer the
 * zip dialog, and wait on the main looper until js_results has rows and js_loading is gone.
 * filterRules and jobsArePlacedOffTheMainThread instead drive LoginSelectPresenter directly
 * through an anonymous JobSearchScreen, checking which callback it calls, with what list, and on
 * which thread.
 */
package com.velvotia.laborfinders

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.gson.Gson
import com.velvotia.laborfinders.activity.BranchSearchActivity
import com.velvotia.laborfinders.activity.JobSearchDetailsActivity
import com.velvotia.laborfinders.activity.LoginSelectActivity
import com.velvotia.serveturelibrary.dynamic.model.dynamicFields.DynamicField
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJobLocation
import com.velvotia.serveturelibrary.jobsearch.model.FilterCategory
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSExternalJob
import com.velvotia.serveturelibrary.jobsearch.presenter.LoginSelectPresenter
import com.velvotia.serveturelibrary.jobsearch.screen.JobSearchScreen
import com.velvotia.serveturelibrary.model.City
import com.velvotia.serveturelibrary.jobsearch.view.JobSearchFragment
import com.velvotia.serveturelibrary.util.DataManager
import com.velvotia.laborfinders.shadows.ShadowLocationServices
import com.google.android.gms.maps.GoogleMap
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Each job of the landing screen's job search, run from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class JobSearchTest {
    /**
     * These are the titles listed both around zip 78701 and around a device location of 30.2672,
     * -97.7431; several tests compare against this set.
     */
    private val austin = setOf("Forklift Operator", "Line Cook", "Administrative Assistant")

    /**
     * Runs the tasks due now on the main looper without advancing its clock; delayed work needs
     * idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the landing's search field and answers the zip dialog; returns the results list once listed. */
    private fun searchZip(landing: LoginSelectActivity, zip: String): RecyclerView {
        // A click, unlike the focus that searchWithLocationOn uses, opens the zip dialog, which
        // answerZipDialog then fills in.
        landing.requireViewById<View>(R.id.et_search).performClick()
        answerZipDialog(zip)
        idle()
        val list = landing.requireViewById<RecyclerView>(R.id.js_results)
        // The list counts as ready only when it has rows and js_loading is gone, so callers never
        // get a list that is still loading.
        awaitMain { list.adapter!!.itemCount > 0 && landing.requireViewById<View>(R.id.js_loading).visibility == View.GONE }
        return list
    }

    /** Starts the app with location permitted and on, and enters the search by the search field's focus. */
    private fun searchWithLocationOn(): LoginSelectActivity {
        val app = RuntimeEnvironment.getApplication()
        // Permission and location are turned on before startApp, so the landing screen sees both
        // when it is created. The tests that use this helper never answer a zip dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val landing = startApp()
        landing.requireViewById<View>(R.id.et_search).requestFocus()
        idle()
        return landing
    }

    private fun shown(activity: Activity, id: Int) = activity.requireViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun landingFollowsTheServedSettings() {
        val landing = startApp()
        // The served settings show the login, apply, search and intercom controls, plus a
        // rationale dialog with the welcome message before location is requested.
        assertTrue(listOf(R.id.btn_login, R.id.btn_apply, R.id.container_search, R.id.intercomBtn).all { shown(landing, it) })
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(landing.getString(R.string.welcome_message), rationale.requireViewById<TextView>(android.R.id.message).text.toString())
        // The positive button leads to the location permission request that
        // lastRequestedPermission then captures.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val asked = shadowOf(landing).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Refused, the landing asks for a zip code instead.
        landing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // After the denial is passed to onRequestPermissionsResult by hand, the next dialog has an
        // android.R.id.edit field for the zip code.
        val zip = ShadowDialog.getLatestDialog()
        assertNotNull(zip.findViewById<EditText>(android.R.id.edit))

        // Settings that turn the apply button and job search off, without partner 5; the rationale was shown once.
        loadInitialData("""{"is_job_search_enabled":false,"apply_button":false}""")
        // The second landing screen is built directly rather than through startApp, so it reads
        // the settings just loaded.
        val again = Robolectric.buildActivity(LoginSelectActivity::class.java).setup().get()
        assertTrue(shown(again, R.id.btn_login))
        assertTrue(listOf(R.id.btn_apply, R.id.container_search, R.id.intercomBtn).none { shown(again, it) })
        // The latest dialog is still the earlier zip dialog, so the second screen showed no new
        // rationale.
        assertEquals(zip, ShadowDialog.getLatestDialog())
    }

    @Test
    fun zipCodeListsTheJobsAroundIt() {
        val landing = startApp()
        landing.requireViewById<View>(R.id.et_search).performClick()
        // An empty answer is refused, and the dialog stays open.
        answerZipDialog("")
        assertTrue("an empty zip is refused", ShadowDialog.getLatestDialog().isShowing)
        answerZipDialog("90012")
        val looper = shadowOf(Looper.getMainLooper())
        // Runs one main-looper task at a time until js_loading is inflated, stopping early if the
        // looper goes idle, so the loading state can be seen before the search ends.
        while (landing.findViewById<View>(R.id.js_loading) == null && !looper.isIdle) looper.runOneTask()
        assertTrue(shown(landing, R.id.js_loading))
        awaitMain { shown(landing, R.id.js_no_result) }

        // Back removes the search fragment from container_js, and the landing's login button shows
        // again.
        landing.onBackPressed()
        idle()
        assertNull(landing.supportFragmentManager.findFragmentById(R.id.container_js))
        assertTrue(shown(landing, R.id.btn_login))

        // A second search on the same screen, around 78701, lists the three expected titles.
        assertEquals(austin, titles(searchZip(landing, "78701")))
        // New Jersey and New England zip codes begin with 0.
        assertTrue("Prep Cook" in titles(searchZip(startApp(), "07102")))
    }

    @Test
    fun pickedPlaceListsTheJobsAroundIt() {
        val landing = searchWithLocationOn()
        // js_address starts a place picker. Its result is fed back with a Place extra, whose point
        // becomes the search centre.
        landing.requireViewById<View>(R.id.js_address).performClick()
        val picker = shadowOf(landing).nextStartedActivity
        shadowOf(landing).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("place", Place("Ross Ave, Dallas", LatLng(32.7876, -96.7994))))
        val list = landing.requireViewById<RecyclerView>(R.id.js_results)
        awaitMain { titles(list) == setOf("Warehouse Associate", "Customer Service Representative", "Event Server") }
    }

    @Test
    fun filtersNarrowTheList() {
        val landing = startApp()
        val list = searchZip(landing, "75201")
        landing.requireViewById<View>(R.id.js_filters).performClick()
        // A pay of 16 drops Event Server from the three titles listed around this zip.
        landing.requireViewById<EditText>(R.id.js_pay).setText("16")
        landing.requireViewById<View>(R.id.js_apply_filters).performClick()
        awaitMain { titles(list) == setOf("Warehouse Associate", "Customer Service Representative") }

        // The partner's category filter, one of the fields made from its filters.
        val partnerFields = landing.requireViewById<LinearLayout>(R.id.js_dynamic_filters)
        // The dynamic filter fields are built asynchronously, so the test waits for all three; the
        // category field sits at index 2.
        awaitMain { partnerFields.childCount == 3 }
        (partnerFields.getChildAt(2) as EditText).setText("Office")
        landing.requireViewById<View>(R.id.js_apply_filters).performClick()
        awaitMain { titles(list) == setOf("Customer Service Representative") }
    }

    @Test
    fun tappingAResultOpensItsDetails() {
        val landing = startApp()
        // The first row's android.R.id.text1 title must match the JobSearchItem passed in the
        // started intent's dynamic_js_item extra.
        val row = row(searchZip(landing, "78701"), 0)
        row.performClick()
        val opened = shadowOf(landing).nextStartedActivity
        assertEquals(JobSearchDetailsActivity::class.java.name, opened.component!!.className)
        // getSerializableExtra(String) is deprecated from API 33; the single-argument form is
        // still used, and its result is cast.
        @Suppress("DEPRECATION")
        val job = opened.getSerializableExtra("dynamic_js_item") as JobSearchItem
        assertEquals(row.requireViewById<TextView>(android.R.id.text1).text, job.getJobTitle())
    }

    @Test
    fun searchesAreKeptInTheHistory() {
        val landing = startApp()
        searchZip(landing, "78701")
        val field = landing.requireViewById<AutoCompleteTextView>(R.id.et_search)
        field.setText("forklift")
        // onEditorAction with IME_ACTION_SEARCH runs the search the same way the keyboard's search
        // key does, and the typed text goes into the history list.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitMain { landing.getHistoryList().isNotEmpty() }
        // Back leaves the results, so container_history can be reached.
        landing.onBackPressed()
        idle()

        landing.requireViewById<View>(R.id.container_history).performClick()
        idle()
        // The history fragment's root view is the ListView itself, so it is cast directly.
        val history = landing.supportFragmentManager.findFragmentById(R.id.frame_layout_history)!!.requireView() as ListView
        assertEquals("forklift", history.getItemAtPosition(0))
        // Tapping it searches again: the zip code is asked for, as after typing.
        history.performItemClick(null, 0, 0)
        // Picking position 0 with a null view closes the history fragment and shows the zip dialog
        // again.
        idle()
        assertNull(landing.supportFragmentManager.findFragmentById(R.id.frame_layout_history))
        answerZipDialog("78701")
        idle()
        awaitMain { landing.findViewById<RecyclerView>(R.id.js_results)?.let { titles(it) == austin } == true }
        // After the search, the field shows the chosen history entry.
        assertEquals("forklift", field.text.toString())
    }

    @Test
    fun movingTheMapSearchesAroundItsCenterAndATappedMarkerNarrowsTheList() {
        val landing = startApp()
        val list = searchZip(landing, "07102")
        val map = TestMap(LatLng(40.7357, -74.1724))
        (landing.supportFragmentManager.findFragmentById(R.id.container_js) as JobSearchFragment).onMapReady(map.map)
        // The test waits until the search around the zip is listed and a Prep Cook marker has been
        // added.
        awaitMain { titles(list).size > 1 && map.markers.any { it.title == "Prep Cook" } }
        val all = titles(list)

        // addMarker turns the captured MarkerOptions into the Marker object that the click
        // listener takes.
        val newark = map.map.addMarker(map.markers.first { it.title == "Prep Cook" })!!
        // A tapped marker narrows the list to its job and shows js_show_all. Tapping js_show_all
        // restores the full list and hides the button again.
        map.listener<GoogleMap.OnMarkerClickListener>().onMarkerClick(newark)
        awaitMain { titles(list) == setOf("Prep Cook") }
        landing.requireViewById<View>(R.id.js_show_all).performClick()
        awaitMain { titles(list) == all && !shown(landing, R.id.js_show_all) }

        // The map centre is moved first, so the gesture-started move that follows searches around
        // the new centre.
        map.center = LatLng(32.7876, -96.7994)
        map.listener<GoogleMap.OnCameraMoveStartedListener>().onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
        map.listener<GoogleMap.OnCameraMoveListener>().onCameraMove()
        // idleFor advances the clock by one second, so work the move posted with a delay gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        awaitMain { titles(list) == setOf("Warehouse Associate", "Customer Service Representative", "Event Server") }
    }

    @Test
    fun aDeviceLocationThatComesLateReachesTheSearch() {
        val landing = searchWithLocationOn()
        // The location is delivered after the search has already started, so a location that
        // arrives late must still start the search.
        ShadowLocationServices.deliver(Location("").apply { latitude = 30.2672; longitude = -97.7431 })
        awaitMain { landing.findViewById<RecyclerView>(R.id.js_results)?.let { titles(it) == austin } == true }
    }

    @Test
    fun branchSearchListsTheRgsBranchesNearby() {
        // app_id is stored before startApp, so the app starts with the RGS back end. Its token is
        // awaited before the branch search begins.
        DataManager.putStringValueWithKey("app_id", "staffmark")
        val landing = startApp()
        awaitMain { DataManager.stringValueWithKey("RGSToken").isNotEmpty() }
        landing.requireViewById<View>(R.id.container_branch_search).performClick()
        // The branch screen is built from the intent the landing started, and the zip is answered
        // there. Exactly one branch is listed.
        var branches = Robolectric.buildActivity(BranchSearchActivity::class.java, shadowOf(landing).nextStartedActivity).setup().get()
        answerZipDialog("78701")
        var list = branches.requireViewById<ListView>(R.id.branch_list)
        awaitMain { list.adapter?.count == 1 }
        assertTrue((list.adapter.getItem(0) as String).startsWith("Austin Downtown"))

        val chicago = Location("").apply { latitude = 41.8858; longitude = -87.6181 }
        // With a current_location extra, the screen searches around the given Location without
        // answering a zip dialog.
        branches = Robolectric.buildActivity(BranchSearchActivity::class.java, Intent().putExtra("current_location", chicago)).setup().get()
        list = branches.requireViewById(R.id.branch_list)
        awaitMain { list.adapter?.count == 1 }
        assertTrue((list.adapter.getItem(0) as String).startsWith("Chicago Loop"))
    }

    /** FilterPresenter's rules, as the search presenter hands the filtered list to its screen. */
    @Test
    fun filterRules() {
        loadInitialData()
        // Each job is parsed from RGS JSON, and its Category filter value is set as JSON text with
        // quotes, the same form the RGS response parser produces. A null category leaves
        // extraFieldsForFilters null.
        fun job(json: String, category: String?) = Gson().fromJson(json, RGSExternalJob::class.java).apply {
            extraFieldsForFilters = category?.let { mapOf("Category" to "\"$it\"") }
        }
        // A is in Austin with pay 18 and a location. D is in Dallas with pay 15, a location, and
        // remote set. U is in Austin with no pay, no location and no category.
        val a = job("""{"Title":"A","ERecruitId":1,"City":"Austin","WebSalaryLow":18,"Latitude":30.27,"Longitude":-97.74}""", "Office")
        val d = job("""{"Title":"D","ERecruitId":2,"City":"Dallas","WebSalaryLow":15,"Latitude":32.79,"Longitude":-96.8,"Remote":true}""", "Warehouse")
        val u = job("""{"Title":"U","ERecruitId":3,"City":"Austin"}""", null)
        var shown = listOf<JobSearchItem>()
        var byDistance = false
        val presenter = LoginSelectPresenter(RuntimeEnvironment.getApplication())
        presenter.addView(object : JobSearchScreen {
            // byDistance records which callback ran, so the tests can tell a list sorted by
            // closeness from a plainly filtered one.
            override fun filterList(filteredExternalJobs: List<JobSearchItem>, markerClicked: Boolean) { shown = filteredExternalJobs; byDistance = false }
            override fun changeListByClosest(changedListByClosest: List<JobSearchItem>) { shown = changedListByClosest; byDistance = true }
            override fun setupDynamicFilters(dynamicList: List<DynamicField>) {}
            override fun setApplyButtonUrl(applyUrl: String, applyExternalBrowser: Boolean) {}
        })
        // The stored order is U, D, A, and plain filters keep it.
        presenter.searchList = mutableListOf(u, d, a)
        val here = Location("").apply { latitude = 30.27; longitude = -97.74 }
        fun titles(jobs: List<JobSearchItem>) = jobs.joinToString("") { it.getJobTitle()!! }
        fun filter(pay: Int? = null, city: String? = null, radius: Int? = null, closest: Boolean? = null, category: String? = null, id: Int? = null): String {
            // City and FilterCategory are built from a name alone, with count 1. here is the
            // reference point for both radius and closest.
            presenter.filterList(pay, city?.let { City(it, null, null, null) }, radius, closest, category?.let { FilterCategory(it, 1) }, id, here)
            return titles(shown)
        }

        assertEquals("UA", filter(pay = 16)) // a job without pay passes
        assertEquals("UA", filter(city = "austin"))
        // With a radius of 30, A at the reference point stays. D, 182 away by countDistance, is
        // dropped, and so is U, which has no location.
        assertEquals("A", filter(radius = 30)) // distances counted from here; an unlocated job fails a radius
        assertEquals(false, byDistance)
        // closest sorts by distance from here: A first, then D, with the unlocated U last.
        assertEquals("ADU", filter(closest = true))
        assertEquals(true, byDistance)
        assertEquals("D", filter(category = "Warehouse"))
        assertEquals("D", filter(id = 2))
        // With these arguments D is left out, while U and A keep their stored order.
        assertEquals("UA", titles(presenter.returnFilteredList(null, null, null, null, false, null, null)))

        val filters = presenter.filterPresenter
        // countDistance returns an integer; between A and D it is 182.
        assertEquals(182, filters.countDistance(a.getLatLong()!!, d.getLatLong()!!))
        // With a radius of 100, A stays and D at 182 drops out. U stays because it has no
        // location, and the result order is A then U.
        assertEquals("AU", titles(filters.filterSearchResult(listOf(u, d, a), null, null, true, 100))) // unlocated jobs stay
        // Cities are distinct and in first-seen order, so U and A together give Austin once.
        assertEquals(listOf("Austin", "Dallas"), filters.mapCities(presenter.searchList)!!.map { it.getName() })
        // Each job with a category adds one to that category's count. U has none and adds nothing.
        assertEquals(mapOf("Warehouse" to 1, "Office" to 1), filters.mapCategories(presenter.searchList)!!.associate { it.name to it.count })
        // Titles keep the search list's order.
        assertEquals(listOf("U", "D", "A"), filters.mapTitles(presenter.searchList))
    }

    /** ER and Bold geocode their jobs off the main thread, and the presenter's list changes only on it. */
    @Test
    fun jobsArePlacedOffTheMainThread() {
        // startApp brings up each app id's back end. A new presenter then runs its search:
        // getBoldJobs for reserve, and getJobs for app53.
        for (app in listOf("app53", "reserve")) {
            DataManager.putStringValueWithKey("app_id", app)
            startApp()
            val presenter = LoginSelectPresenter(RuntimeEnvironment.getApplication())
            var placedOnMain: Boolean? = null
            var listedOffMain = false
            var listed = listOf<JobSearchItem>()
            presenter.addView(object : JobSearchScreen {
                // The expected false means the job locations arrive on a thread other than the
                // main one.
                override fun loadJobsLocation(jobsLocation: List<ExternalJobLocation>) { placedOnMain = Looper.myLooper() == Looper.getMainLooper() }
                override fun loadResults(results: List<JobSearchItem>, hasMore: Boolean) { listed = results }
                override fun setupDynamicFilters(dynamicList: List<DynamicField>) {}
                override fun setApplyButtonUrl(applyUrl: String, applyExternalBrowser: Boolean) {}
            })
            // This subclass flags any add made off the main looper, so any list change from the
            // location work would show up in listedOffMain.
            presenter.searchList = object : ArrayList<JobSearchItem>() {
                override fun add(element: JobSearchItem) = super.add(element).also { listedOffMain = listedOffMain || Looper.myLooper() != Looper.getMainLooper() }
            }
            if (app == "reserve") presenter.getBoldJobs(null, null, null, null, null, false, false)
            else presenter.getJobs(0, 10, 0, 1, null, "", null, null, null, false, null, null, null, null)
            // placedOnMain stays null until loadJobsLocation runs, so this wait also covers the
            // location callback.
            awaitMain { listed.isNotEmpty() && placedOnMain != null }
            assertEquals(app, false, placedOnMain)
            assertEquals(app, false, listedOffMain)
        }
    }

    /** The app id picks the backend: its own dynamic search, RGS, Bullhorn, TempWorks, ER, SHC and Bold. */
    @Test
    fun everyBackendListsTheJobsAroundAZip() {
        // These back ends log in first, and the stored token must exist before the search starts.
        val logins = mapOf("staffmark" to "RGSToken", "pridestaffEdge" to "BHToken")
        // Every app id must list the same three titles around 78701. Only the RGS app shows
        // container_branch_search.
        for (app in listOf("laborfinders", "staffmark", "pridestaffEdge", "hiredynamics", "app53", "shcweconnect", "reserve")) {
            DataManager.putStringValueWithKey("app_id", app)
            val landing = startApp()
            logins[app]?.let { awaitMain { DataManager.stringValueWithKey(it).isNotEmpty() } }
            val list = searchZip(landing, "78701")
            awaitMain { titles(list) == austin }
            assertEquals(app == "staffmark", shown(landing, R.id.container_branch_search))
        }
    }
}
