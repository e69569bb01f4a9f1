/*
 * Opens JobSearchDetailsActivity with the intents that LoginSelectActivity builds for a job, after
 * startApp has brought the app to its landing screen. searchResult finds a job through
 * LoginSelectPresenter.getJobs. open passes that job to startJobSearchDetailsActivity, takes the
 * intent Robolectric captured, lets a test add extras, and builds the details activity from it.
 * The tests then check the displayed fields, the result set on finishing, toasts, and the
 * activities started next. appSettings edits Config's defaultInitialDataResponse, and startApp
 * replaces Config.instance, so appSettings is always called after startApp and before the screen
 * that reads the settings is opened.
 */
package com.velvotia.laborfinders

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.velvotia.laborfinders.activity.JobSearchDetailsActivity
import com.velvotia.laborfinders.activity.LoginSelectActivity
import com.velvotia.laborfinders.provider.activity.ProviderMainActivity
import com.velvotia.laborfinders.provider.activity.registration.RegisterActivity
import com.velvotia.serveturelibrary.dynamic.model.dynamicFields.DynamicField
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchType
import com.velvotia.serveturelibrary.jobsearch.presenter.LoginSelectPresenter
import com.velvotia.serveturelibrary.jobsearch.screen.JobSearchScreen
import com.velvotia.serveturelibrary.model.response.ConfigInfo
import com.velvotia.serveturelibrary.model.response.InitialData
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.Config
import com.velvotia.serveturelibrary.util.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The details screen of a job-search result, opened with the intent the landing screen starts for it. */
@RunWith(RobolectricTestRunner::class)
class JobSearchDetailsTest {

    /** Runs the landing screen's job search (its presenter) and returns the result with the title. */
    private fun searchResult(title: String): JobSearchItem {
        // Both callbacks replace this list wholesale. toList copies the list, so later changes to
        // the presenter's own list cannot alter what the check below sees.
        var jobs: List<JobSearchItem> = listOf()
        val search = LoginSelectPresenter(RuntimeEnvironment.getApplication())
        // Only the callbacks this search needs are overridden; the rest keep the bodies
        // JobSearchScreen declares for them.
        search.addView(object : JobSearchScreen {
            override fun loadJobs(externalJobs: List<JobSearchItem>?) { jobs = externalJobs.orEmpty().toList() }
            override fun loadResults(results: List<JobSearchItem>, hasMore: Boolean) { jobs = results.toList() }
            override fun setupDynamicFilters(dynamicList: List<DynamicField>) {}
            override fun setApplyButtonUrl(applyUrl: String, applyExternalBrowser: Boolean) {}
        })
        // The results arrive through a callback after this call returns, so the title is awaited
        // before first runs.
        search.getJobs(0, 50, 0, 1, null, "All Jobs", null, null, null, false, null, null, false, false)
        // If the title never arrives, the wait ends and first below throws NoSuchElementException.
        awaitMain { jobs.any { it.jobTitle == title } }
        return jobs.first { it.jobTitle == title }
    }

    /**
     * extras runs on the captured intent before the activity is built, so flags such as apply are
     * already present when onCreate reads the intent.
     */
    private fun open(landing: LoginSelectActivity, title: String, extras: Intent.() -> Unit = {}): JobSearchDetailsActivity {
        landing.startJobSearchDetailsActivity(searchResult(title))
        // nextStartedActivity removes the intent from Robolectric's queue of started activities,
        // so each call sees the next one, or null when none is left.
        val intent = shadowOf(landing).nextStartedActivity.apply(extras)
        return Robolectric.buildActivity(JobSearchDetailsActivity::class.java, intent).setup().get()
    }

    /** Adds to the app_settings the server sent. */
    private fun appSettings(vararg settings: Pair<String, Any>) {
        // Round-trips the current InitialData through a Gson JSON tree, edits only the
        // app_settings entry, and stores a new InitialData object. Nothing is sent to the server.
        val data = Gson().toJsonTree(Config.getInstance().defaultInitialDataResponse).asJsonObject
        // first throws if no general_data entry has data_name app_settings.
        val entry = data["general_data"].asJsonArray.map { it.asJsonObject }.first { it["data_name"].asString == "app_settings" }
        // data_content holds app_settings as JSON text inside the JSON, so it is parsed, changed
        // and written back as a string. For example, "hide_address" to true adds
        // "hide_address":true and replaces any earlier value under that key.
        val values = JsonParser().parse(entry["data_content"].asString).asJsonObject
        settings.forEach { (key, value) -> values.add(key, Gson().toJsonTree(value)) }
        entry.addProperty("data_content", values.toString())
        Config.getInstance().defaultInitialDataResponse = Gson().fromJson(data, InitialData::class.java)
    }

    private fun Activity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    /**
     * performClick returns whether a click listener ran; the tests ignore that value.
     */
    private fun Activity.click(id: Int) = requireViewById<View>(id).performClick()

    @Test
    fun viewAJob() {
        // setup() fills these fields without waiting on the main looper, so they are read straight
        // after open returns.
        val screen = open(startApp(), "Line Cook")
        assertEquals("Line Cook", screen.text(R.id.tvJobName))
        assertEquals("Austin, TX 78701", screen.text(R.id.provider_job_address_name))
        assertEquals("Prep and cook for a busy downtown grill, evening shifts.", screen.text(R.id.tv_description))
        assertEquals("$15.00 - $17.00", screen.text(R.id.tv_pay_rate))
        assertEquals("07/14/2025", screen.text(R.id.tv_date_range))
        assertEquals("Job ID: 2002", screen.text(R.id.tv_job_id))
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.map_container).visibility)
    }

    @Test
    fun applyToAJob() {
        val landing = startApp()
        // The user logs in before the screen opens, so the apply extra acts for a signed-in
        // account. A successful application records the job's id, 2004, in the string set stored
        // under employee.id.1007.
        logIn("worker@example.com", "worker123")
        val screen = open(landing, "Warehouse Associate") { putExtra("apply", true) }
        screen.click(R.id.bottom_button_apply)
        // Applying goes through a request, so the test waits for the screen to finish instead of
        // checking straight after the click.
        awaitMain { screen.isFinishing }
        assertEquals("Applied", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra("successfulApplication", false))
        assertTrue("2004" in DataManager.stringSetWithKey("employee.id.1007", setOf()))
    }

    @Test
    fun removeASubmission() {
        val landing = startApp()
        logIn("worker@example.com", "worker123")
        // This screen is built directly, not through the landing screen. externalAppliedJob and
        // candidateId make it load an already applied job by id, which is why the title is
        // awaited.
        val intent = Intent(landing, JobSearchDetailsActivity::class.java).putExtra("externalAppliedJob", 2003L).putExtra("candidateId", 1007L)
        val screen = Robolectric.buildActivity(JobSearchDetailsActivity::class.java, intent).setup().get()
        awaitMain { screen.text(R.id.tvJobName) == "Administrative Assistant" }
        // For an applied job the bottom apply bar is hidden, and btn_cancel withdraws the
        // submission instead.
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.provider_job_details_bottom_button).visibility)
        screen.click(R.id.btn_cancel)
        awaitMain { screen.isFinishing }
        assertEquals("Job canceled", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun directionsToAJob() {
        val screen = open(startApp(), "Line Cook")
        // The tap starts an ACTION_VIEW intent whose data string carries the job's coordinates as
        // the destination.
        screen.click(R.id.iv_directions)
        val maps = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals("http://maps.google.com/maps?daddr=30.2711,-97.7437", maps.dataString)
    }

    @Test
    fun registerThenSignInFirst() {
        // With no signed-in account, the apply button starts RegisterActivity for a result and
        // passes the job title inside the extraBundle bundle.
        val screen = open(startApp(), "Line Cook")
        screen.click(R.id.bottom_button_apply)
        val register = shadowOf(screen).nextStartedActivityForResult
        assertEquals(RegisterActivity::class.java.name, register.intent.component!!.className)
        assertEquals("Line Cook", register.intent.getBundleExtra("extraBundle")!!.getString("jobTitle"))
        val account = Intent().putExtra("username", "worker@example.com").putExtra("password", "worker123").putExtra("orderId", 2002L)
        // receiveResult delivers the registration result as if RegisterActivity had returned it.
        // The username, password and orderId extras let the screen sign in and hand the order on.
        shadowOf(screen).receiveResult(register.intent, Activity.RESULT_OK, account)
        awaitMain { screen.isFinishing }
        // The next activity is the provider home, carrying the same orderId of 2002. On setup,
        // that home starts the details screen again with apply set and externalJobId equal to
        // 2002.
        val home = shadowOf(screen).nextStartedActivity
        assertEquals(ProviderMainActivity::class.java.name, home.component!!.className)
        assertEquals(2002L, home.getLongExtra("orderId", 0))
        // The home goes on with the application that registration interrupted.
        val job = shadowOf(Robolectric.buildActivity(ProviderMainActivity::class.java, home).setup().get()).nextStartedActivity
        assertEquals(JobSearchDetailsActivity::class.java.name, job.component!!.className)
        assertTrue(job.getBooleanExtra("apply", false) && job.getLongExtra("externalJobId", 0) == 2002L)
    }

    @Test
    fun aJobByIdFromTheAppServerWithItsAddressAndDatesHidden() {
        val landing = startApp()
        // Both settings are changed before the job is fetched. saveHideAddress runs after the edit
        // so it reads the new hide_address value.
        appSettings("hide_address" to true, "js_show_date" to false)
        ConfigInfo.saveHideAddress()
        // The ER jobs are fetched straight from Server with blockingFirst, so the call runs on the
        // test thread. first throws if no result is titled Receptionist.
        val job = Server.getInstance().getERJobs("", mapOf("market_place_id" to 1)).blockingFirst().body()!!.results!!
            .first { it.title == "Receptionist" }.toModel(JobSearchType.ER)
        landing.startJobSearchDetailsActivity(job)
        val intent = shadowOf(landing).nextStartedActivity
        assertEquals(2008L, intent.getLongExtra("externalJobId", 0))
        val screen = Robolectric.buildActivity(JobSearchDetailsActivity::class.java, intent).setup().get()
        awaitMain { screen.text(R.id.tvJobName) == "Receptionist" }
        assertEquals("Job ID: 2008", screen.text(R.id.tv_job_id))
        // hide_address hides both the map and the directions icon, and js_show_date set to false
        // hides the date range.
        for (id in listOf(R.id.map_container, R.id.iv_directions, R.id.tv_date_range)) {
            assertEquals(View.GONE, screen.requireViewById<View>(id).visibility)
        }
    }

    @Test
    fun aRefusedApplicationShowsTheServersMessage() {
        val landing = startApp()
        // This account's application is refused by the server. The toast shows the server's
        // message, and the screen stays open.
        logIn("worker2@example.com", "worker456")
        val screen = open(landing, "Line Cook") { putExtra("apply", true) }
        screen.click(R.id.bottom_button_apply)
        // getTextOfLatestToast is null until some toast is shown, so the wait ends at the first
        // toast and its text is checked next.
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Already applied to order 2002", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aBoldBrandedAppAsksForThePhoneNumberBeforeRegistering() {
        val landing = startApp()
        // With bold_branded_app set to true, apply opens the bottomSheet phone step instead of
        // starting registration at once.
        appSettings("bold_branded_app" to true)
        val screen = open(landing, "Line Cook")
        screen.click(R.id.bottom_button_apply)
        val sheet = BottomSheetBehavior.from(screen.requireViewById<View>(R.id.bottomSheet))
        // idleFor advances the main looper's clock by two seconds, so the sheet's posted state
        // changes run before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        // Posts the result the phone lookup returns under PHONE_NUMBER_LOOKUP_REQUEST. The screen
        // then hides the sheet and starts RegisterActivity with the number in EXTRA_PHONE_NUMBER.
        screen.supportFragmentManager.setFragmentResult("PHONE_NUMBER_LOOKUP_REQUEST", bundleOf("EXTRA_PHONE_NUMBER" to "5125550199"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
        val register = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        assertEquals("5125550199", register.getStringExtra("EXTRA_PHONE_NUMBER"))
    }
}
