/*
 * Runs the requester's flows under Robolectric with native graphics, driving the same screens a
 * user would and reading results back from the server client. The flows are reports paging and
 * filtering, the new-request form, request status screens, cancelling, contacting the worker and
 * reviewing. Activities are built from the intents earlier screens start: started() drains an
 * activity's queue of started intents until the wanted type appears, and next() runs it. Dialogs
 * and popups are found through Robolectric's shadows. nextDialog() remembers the last one so each
 * call waits for a fresh dialog. Request state is checked by fetching it back from the server with
 * the logged-in token.
 */
package com.velvotia.laborfinders

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.date.DatePicker
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.squareup.picasso.PicassoProvider
import com.velvotia.laborfinders.activity.*
import com.velvotia.laborfinders.push.NotificationFactory
import com.velvotia.laborfinders.requester.activity.JobsReportDetailsActivity
import com.velvotia.laborfinders.requester.activity.MainActivity
import com.velvotia.laborfinders.view.request.AwaitingInterpreterOverlay
import com.velvotia.laborfinders.view.request.InterpreterHiredOverlay
import com.velvotia.serveturelibrary.activity.ProfileActivity
import com.velvotia.serveturelibrary.model.requester.job.JobOrderReports
import com.velvotia.serveturelibrary.model.serverRequest.ServiceRequestCompletion
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.service.RequesterJobsService
import com.velvotia.serveturelibrary.util.ModelUtil
import com.velvotia.serveturelibrary.util.UserAuth
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The requester's screens from a requester's login, through the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RequesterTest {
    /**
     * A getter, so each use asks for the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    // Robolectric binds no real service and installs no provider: the status screen's service runs
    // beside it, and Picasso's provider is set up as Android would.
    private lateinit var service: ServiceController<RequesterJobsService>

    @Before
    fun setUp() {
        // Created before each test and destroyed after it, so the service's lifetime covers the
        // screens that use it.
        service = Robolectric.buildService(RequesterJobsService::class.java).create()
        // Robolectric does not start content providers from the manifest, so this one is installed
        // by hand.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    @Test
    fun jobOrderReportsPageSortFilterAndOpen() {
        // The list starts with 10 reports. Scrolling to the last loads more, and a refresh goes
        // back to 10. Choosing an end date 30 days out leaves 8. Sort option 1 puts "Barista"
        // first, and tapping that row opens its report.
        val home = requesterHome()
        val list = home.requireViewById<RecyclerView>(R.id.list)
        // The home opens on the reports that end today or later.
        awaitMain { list.adapter!!.itemCount == 10 }
        // The date label starts at today, written as M/d/yy.
        assertEquals(DateTimeFormatter.ofPattern("M/d/yy").format(LocalDate.now()), home.text(R.id.selected_date))

        // Showing the tenth row asks for the next page.
        list.scrollToPosition(9)
        awaitMain { list.adapter!!.itemCount > 10 }
        list.scrollToPosition(0)
        idle()
        // Refresh replaces the extra pages with the first page again.
        pullDown(home.requireViewById(R.id.pull_to_refresh))
        awaitMain { list.adapter!!.itemCount == 10 }
        endsAfter(home, LocalDate.now().plusDays(30))
        awaitMain { list.adapter!!.itemCount == 8 }

        home.click(R.id.selected_sort)
        val sheet = sheet()
        idle()
        // Position 1 of the sort sheet's list is the second option.
        sheet.getRecyclerView().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        awaitMain { row(list)?.text == "Barista" }
        (row(list)!!.parent as View).performClick()
        val report = started(home, JobsReportDetailsActivity::class.java)
        assertEquals(9006, (report.getSerializableExtra("reportDetails") as JobOrderReports).jobOrderId)
    }

    @Test
    fun newRequestFormSendsWithTheTabsWhenType() {
        val home = requesterHome()
        val tabs = openForm(home)
        assertEquals(listOf("Schedule", "Now"), (0..1).map { tabs.getTabAt(it)!!.text })
        assertEquals(View.GONE, home.visibility(R.id.content_container))
        // Back closes the form rather than the activity, so the content container shows again.
        home.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, home.visibility(R.id.content_container))

        val form = openForm(home)
        page(home, 0).first<EditText>()!!.setText("Welder")
        page(home, 0).first<Button>()!!.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "Required: Start date (yyyy-mm-dd)" }
        // "Now" needs no start date.
        form.getTabAt(1)!!.select()
        page(home, 1).first<Button>()!!.performClick()
        awaitMain { row(home.requireViewById(R.id.list))?.text == "Welder" }
        assertEquals(View.VISIBLE, home.visibility(R.id.content_container))
    }

    @Test
    fun activeRequestOpensItsStatusAndIsReviewedOnceTheWorkerCompletesIt() {
        // The home screen itself starts a status screen for the active request. started() skips
        // any other activities it started first.
        val opened = Robolectric.buildActivity(RequesterJobDetailsActivity::class.java,
            started(requesterHome(), RequesterJobDetailsActivity::class.java)).setup()
        awaitLoaded(opened.get())
        assertEquals("Line Cook hired", opened.get().text(R.id.request_status_text))
        assertEquals("Alex Kim has arrived", opened.get().text(R.id.hired_overlay_arriving_text))

        // Logs in as the worker through the server client and completes request 519 with that
        // token, outside the app's screens.
        val worker = Server.getInstance().login(mapOf("username" to "worker3@example.com", "password" to "worker789")).blockingFirst().body()!!.token
        Server.getInstance().completeServiceRequest(worker, ServiceRequestCompletion().apply { setRequestId(519) }).blockingFirst()
        // Recreating the screen makes it fetch the request again, now complete.
        val screen = opened.recreate().get()
        awaitMain { screen.text(R.id.request_status_text) == "Complete" }
        screen.click(R.id.hired_overlay_review)
        // The review is started for a result, so its result is fed back by hand below.
        val started = shadowOf(screen).nextStartedActivityForResult
        val review = Robolectric.buildActivity(ReviewInterpreterActivity::class.java, started.intent).setup().get()
        assertEquals("Alex Kim", review.text(R.id.review_name))
        review.click(R.id.review_submit)
        // Submitting with no rating shows a dialog instead of sending.
        assertEquals("Rate the worker from 1 to 5 stars", message(nextDialog()))
        review.requireViewById<RatingBar>(R.id.review_rating).rating = 4f
        review.requireViewById<EditText>(R.id.review_comment).setText("Arrived late but friendly")
        review.click(R.id.review_submit)
        awaitMain { review.isFinishing }
        // Handing the review's result to the status screen makes it finish.
        shadowOf(screen).receiveResult(started.intent, shadowOf(review).resultCode, shadowOf(review).resultIntent)
        assertTrue(screen.isFinishing)
        // The server keeps the review as a rating and a comment. The rating is serialized as a
        // double, 4.0.
        assertEquals("""{"rating":4.0,"comment":"Arrived late but friendly"}""", Gson().toJsonTree(request(519)).asJsonObject["interpreter_review"].toString())
        val reviewed = statusScreen(519).requireViewById<Button>(R.id.hired_overlay_review)
        // A freshly opened status screen then shows the review button as "Reviewed" and disabled.
        assertEquals("Reviewed" to false, reviewed.text to reviewed.isEnabled)
    }

    @Test
    fun cancelARequestWithAReason() {
        signIn()
        val details = next(notified(507), JobDetailsActivity::class.java)
        // No worker has taken it yet, so the details hand over to the status screen.
        val screen = awaitLoaded(next(details, RequesterJobDetailsActivity::class.java))
        // Opened before the cancel, so it still offers cancelling a request the server has since
        // closed.
        val stale = statusScreen(507)
        // On this screen, the reason dialog comes before the confirmation.
        cancel(screen)
        val confirm = nextDialog()
        assertEquals("Are you sure you want to cancel this job?", message(confirm))
        confirm.getButton(BUTTON_POSITIVE).performClick()
        awaitMain { screen.isFinishing }
        // After cancelling, the wrapper shows a message, and the server stores status 7.
        assertEquals("The job was cancelled.", started(screen, PushDialogWrapperActivity::class.java).getStringExtra("message"))
        assertEquals(7, status(507))

        // A screen opened before the cancel still offers it; the server refuses, and the screen says so and stays.
        cancel(stale)
        nextDialog().getButton(BUTTON_POSITIVE).performClick()
        assertEquals("Request 507 is already closed", message(nextDialog()))
        assertFalse(stale.isFinishing)
    }

    @Test
    fun cancelWithTheNetworkDownStaysOnTheScreen() {
        signIn()
        val details = next(notified(501), JobDetailsActivity::class.java)
        awaitMain { details.text(R.id.job_details_provider_name) == "Maria Lopez" }
        // Loaded while the server is still up, so only the cancel attempts meet the outage.
        val status = statusScreen(511)
        assertEquals(emptyList<Throwable>(), unhandledWithServerDown {
            details.click(R.id.request_status_action)
            nextDialog().getButton(BUTTON_POSITIVE).performClick()
            status.click(R.id.request_status_action)
        })
        assertFalse(details.isFinishing || status.isFinishing)
    }

    @Test
    fun contactTheWorkerAndOpenTheProfile() {
        signIn()
        // Picking text for a worker with no phone shows a toast.
        contact(statusScreen(511), 2)
        assertEquals("No Phone Number for this Worker", ShadowToast.getTextOfLatestToast())

        val screen = statusScreen(501)
        // The phone comes with the worker's profile, looked up once the request is in.
        awaitMain { contact(screen, 2); shadowOf(screen).nextStartedActivity?.dataString == "sms:+15125550107" }
        screen.click(R.id.hired_overlay_profile_image)
        val shown = next(screen, ProfileActivity::class.java)
        assertEquals("Maria Lopez +15125550107", shown.text(R.id.profile_name) + " " + shown.text(R.id.profile_phone))

        contact(screen, 1)
        // The first call attempt only requests the CALL_PHONE permission.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // Request code 200 is the one the screen handles. A granted result makes it start the
        // call.
        screen.onRequestPermissionsResult(200, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val call = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CALL + " tel:+15125550107", call.action + " " + call.dataString)
    }

    @Test
    fun requestDetailsFromANotification() {
        signIn()
        // The network is lost once the request is asked for, so the worker's profile, asked for next, never comes: the
        // request names the worker and their picture, but no phone (the picture must not be taken for one).
        val early = Robolectric.buildActivity(JobDetailsActivity::class.java, started(notified(512), JobDetailsActivity::class.java)).create()
        unhandledWithServerDown {
            val screen = early.start().postCreate(null).resume().visible().get()
            awaitMain { screen.text(R.id.request_details_position) == "Package Handler" }
            screen.click(R.id.job_details_contact)
            // Item 2 is text. With no phone loaded, this ends in the toast checked below.
            pick(2)
        }
        assertEquals("No Phone Number for this Worker", ShadowToast.getTextOfLatestToast())
        // A second screen, opened with the server up, loads the worker and every detail field.
        val details = next(notified(512), JobDetailsActivity::class.java)
        awaitMain { details.text(R.id.job_details_provider_name) == "James Carter" }
        assertEquals(listOf("Package Handler", "Pallet jack, Scanner", "Flu", "Use the side gate."), listOf(R.id.request_details_position,
            R.id.job_details_specialties, R.id.job_details_vaccinations, R.id.job_details_instructions).map { details.text(it) })

        details.click(R.id.job_details_contact)
        pick(2)
        assertEquals("sms:+13125550108", shadowOf(details).nextStartedActivity.dataString)

        // On the details screen the confirmation comes first and the reason after, the reverse of
        // the status screen's order.
        details.click(R.id.request_status_action)
        nextDialog().getButton(BUTTON_POSITIVE).performClick()
        giveReason()
        awaitMain { details.isFinishing }
        assertEquals(7, status(512))
    }

    @Test
    fun eachStatusShowsItsTitleStatusAndOverlay() {
        signIn()
        val hired = InterpreterHiredOverlay::class.java
        for (case in listOf(
            Shown(502, "Worker hired", "Warehouse Associate hired", hired, View.GONE),
            Shown(501, "Worker hired", "Worker hired", hired, View.VISIBLE),
            Shown(503, "Forklift Operator requested", "Waiting for a worker to accept", AwaitingInterpreterOverlay::class.java, View.VISIBLE),
            Shown(505, "Looking for a Worker", "Awaiting approval", null, View.VISIBLE),
            Shown(504, "Complete", "Complete", hired, View.GONE),
            Shown(508, "Worker request denied", "Denied", null, View.GONE),
            Shown(509, "Cancelled", "Cancelled", null, View.GONE),
            Shown(510, "No worker found", "No worker found", null, View.GONE))) {
            val screen = statusScreen(case.id)
            // The whole Shown value is compared, so a failure prints every field for that request
            // at once.
            assertEquals(case, Shown(case.id, screen.requireViewById<Toolbar>(R.id.toolbar).title.toString(), screen.text(R.id.request_status_text),
                screen.requireViewById<ViewGroup>(R.id.request_activity_content_frame).getChildAt(1)?.javaClass,
                screen.visibility(R.id.request_status_action)))
        }
    }

    @Test
    fun cancelRoutesOfAJobsShifts() {
        signIn()
        val stale = statusScreen(515)
        cancelShifts(514, BUTTON_NEUTRAL) // unfilled only
        // Cancelling 514's unfilled shifts closes 514 and 515. 516 and 518 stay at 2, 513 stays at
        // 2 and 517 stays at 3.
        assertEquals(listOf(2, 7, 7, 2, 3, 2), (513..518).map(::status))
        // This screen still offers 515, which the server no longer has open.
        cancel(stale, BUTTON_NEUTRAL)
        // The stale screen's neutral route finds nothing open and reports it in a dialog.
        assertEquals("No open requests of job 310 to cancel", message(nextDialog()))
        cancelShifts(516, BUTTON_POSITIVE) // this shift
        assertEquals(listOf(2, 7, 7, 7, 3, 2), (513..518).map(::status))
        cancelShifts(513, BUTTON_NEUTRAL) // all of this worker's
        cancelShifts(517, BUTTON_POSITIVE) // all shifts
        // After the remaining routes, every shift of the job ends at status 7.
        assertEquals(listOf(7, 7, 7, 7, 7, 7), (513..518).map(::status))
    }

    /**
     * A data class, so one assertEquals compares all five fields.
     */
    private data class Shown(val id: Int, val title: String, val status: String, val overlay: Class<*>?, val action: Int)

    private fun signIn() {
        loadInitialData()
        logIn("requester@example.com", "requester123")
    }

    /** Logs the requester in from the landing screen and runs the home screen the login opens. */
    private fun requesterHome(): MainActivity {
        val landing = startApp()
        landing.click(R.id.btn_login)
        // The login screen itself never runs; only its result is delivered.
        shadowOf(landing).receiveResult(shadowOf(landing).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("username", "requester@example.com").putExtra("password", "requester123"))
        return next(landing, MainActivity::class.java)
    }

    /** The home screen as a push about the request opens it. */
    private fun notified(requestId: Int) = Robolectric.buildActivity(MainActivity::class.java,
        NotificationFactory.createIntent(mapOf("request_id" to "$requestId"), app)).setup().get()

    /** The next activity of the type started, passing over others. */
    private fun started(from: Activity, type: Class<out Activity>): Intent {
        var intent: Intent? = null
        awaitMain {
            intent = intent ?: shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name }
            intent != null
        }
        return intent!!
    }

    /**
     * Builds and runs the activity of that type from the intent that from started.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T = Robolectric.buildActivity(type, started(from, type)).setup().get()

    /**
     * A synchronous call with the requester's token, so assertions see the server's current copy.
     */
    private fun request(id: Int) = Server.getInstance().getRequestDetails(UserAuth.getAuthToken(app), ModelUtil.getMapBody(id))
        .execute().body()!!.createRequest()

    private fun status(id: Int) = request(id).statusType

    /** The status screen as the details screen opens it with the request it fetched. */
    private fun statusScreen(id: Int) = awaitLoaded(Robolectric.buildActivity(RequesterJobDetailsActivity::class.java,
        Intent(app, RequesterJobDetailsActivity::class.java).putExtra("request", request(id))).setup().get())

    /**
     * The progress view going away marks the request as loaded.
     */
    private fun awaitLoaded(screen: RequesterJobDetailsActivity) =
        screen.also { awaitMain { it.visibility(R.id.request_activity_progress) == View.GONE } }

    /** Presses cancel, gives the reason, and presses the button of the dialog that follows, if given. */
    private fun cancel(screen: Activity, button: Int? = null) {
        screen.click(R.id.request_status_action)
        giveReason()
        if (button != null) nextDialog().getButton(button).performClick()
    }

    /**
     * Waits until the screen finishes, which follows the server accepting the cancel.
     */
    private fun cancelShifts(id: Int, button: Int) = statusScreen(id).let { cancel(it, button); awaitMain { it.isFinishing } }

    /**
     * The reason field is the first EditText in the dialog's view tree.
     */
    private fun giveReason() = nextDialog().run {
        window!!.decorView.first<EditText>()!!.setText("Covered")
        getButton(BUTTON_POSITIVE).performClick()
    }

    /** Picks 1 (call) or 2 (text) in the contact popup of the hired overlay. */
    private fun contact(screen: Activity, item: Int) {
        screen.click(R.id.hired_overlay_contact)
        pick(item)
    }

    /**
     * Calls the popup's listener directly with the menu item whose id is item, as a tap on it
     * would.
     */
    private fun pick(item: Int) = ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(item)) }

    /**
     * Holds the dialog last returned, so nextDialog waits for a newer one instead of returning the
     * same dialog twice.
     */
    private var lastDialog: Dialog? = null

    private fun nextDialog(): AlertDialog {
        // Waits until the latest dialog differs from the last one returned and is showing.
        awaitMain { ShadowDialog.getLatestDialog().let { it != lastDialog && it?.isShowing == true } }
        lastDialog = ShadowDialog.getLatestDialog()
        return lastDialog as AlertDialog
    }

    private fun message(dialog: AlertDialog) = dialog.requireViewById<TextView>(android.R.id.message).text.toString()

    /**
     * The most recently shown MaterialDialog. Other dialogs shown after it are passed over.
     */
    private fun sheet() = ShadowDialog.getShownDialogs().last { it is MaterialDialog } as MaterialDialog

    /** Picks the "ends after" date. */
    private fun endsAfter(home: Activity, date: LocalDate) {
        home.click(R.id.btn_select_date)
        val picker = sheet()
        // The picker takes months from 0, as Calendar does, so monthValue is lowered by one.
        picker.view.first<DatePicker>()!!.setDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getActionButton(WhichButton.POSITIVE).performClick()
    }

    private fun openForm(home: MainActivity): TabLayout {
        home.click(R.id.new_order)
        // The form is ready once its pager holds both tab pages.
        awaitMain { home.findViewById<ViewGroup>(R.id.vp_main_request)?.childCount == 2 }
        return home.requireViewById(R.id.tl_main_request)
    }

    /** The new-request form page at the tab position. */
    private fun page(home: MainActivity, position: Int) = home.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        .childFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_main_request}:$position")!!.requireView()

    /**
     * The position text of the list's first row, or null while that row is not bound.
     */
    private fun row(list: RecyclerView) = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.job_report_position)

    /** Pull to refresh: the listener runs as the spinner's animation ends, in frames Robolectric does not draw. */
    private fun pullDown(view: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * Advances the main looper by one second, so work delayed by up to that long also runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun Activity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = requireViewById<View>(id).performClick()

    private fun Activity.visibility(id: Int) = requireViewById<View>(id).visibility

    private inline fun <reified T : View> View.first(): T? = first(T::class.java)

    /**
     * Depth-first, in child order. It returns this view if it matches, otherwise the first match
     * among its descendants, or null.
     */
    private fun <T : View> View.first(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).first(type) }
        else -> null
    }
}
