/*
 * Drives pushes, pre-shift alarms, check-in/out reminders and the requests-update broadcast
 * through the app's manifest-declared entry points under Robolectric. Each test then checks what
 * NotificationManager holds and which activities were started. A push goes to whatever service
 * resolves for the messaging action; an alarm fires through the shadow AlarmManager; a proximity
 * alert is replayed as a PendingIntent send carrying the entering flag. Stored Realm requests and
 * DataManager's on-screen counter persist between tests, so both are emptied before each one. The
 * check-in/out helpers cancel every notification first, so the single notification they read comes
 * from that step.
 */
package com.velvotia.laborfinders

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.velvotia.laborfinders.activity.LoginSelectActivity
import com.velvotia.laborfinders.activity.PushDialogWrapperActivity
import com.velvotia.laborfinders.provider.activity.ProviderJobDetailsActivity
import com.velvotia.laborfinders.receiver.AllRequestsUpdateReceiver
import com.velvotia.laborfinders.receiver.PreShiftReminderReceiver
import com.velvotia.laborfinders.receiver.TimeLocationBasedCheckInAndOutReminderReceiver
import com.velvotia.laborfinders.requester.activity.MainActivity
import com.velvotia.laborfinders.util.ReminderHelper
import com.velvotia.serveturelibrary.accessories.ApplicationScreen
import com.velvotia.serveturelibrary.activity.LoginActivity
import com.velvotia.serveturelibrary.activity.SplashActivity
import com.velvotia.serveturelibrary.model.RealmRequest
import com.velvotia.serveturelibrary.model.Request
import com.velvotia.serveturelibrary.util.DataManager
import io.realm.Realm
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer

/** Pushes, reminders and their alarms, as Android delivers them to the app's entry points. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    /**
     * Both system services below are looked up from this one application instance, so the shadows
     * read the same state the app's code writes.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(NotificationManager::class.java)!!
    /**
     * This is the shadow of the AlarmManager that preShiftAlarm schedules on, so scheduledAlarms
     * sees that alarm.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * The job site's coordinates. checkBundle and timedReminder measure the worker's distance from
     * this point.
     */
    private val site = LatLng(30.2665, -97.738)

    @Before
    fun clean() {
        // Removes every stored request, so Realm lookups in the receivers and in
        // checkActiveRequests start from nothing.
        Realm.getDefaultInstance().where(RealmRequest::class.java).findAll().deleteAllFromRealm()
        // Pops the on-screen count to zero. Otherwise an activity left resumed by an earlier test
        // would make the app look foreground, and reminders would open dialogs instead of posting
        // notifications.
        while (DataManager.isOnScreen()) DataManager.decreaseStackCount()
    }

    /**
     * Lists every notification the shadow manager has recorded and not cancelled, in the order it
     * holds them.
     */
    private fun posted(): List<Notification> = shadowOf(notificationManager).allNotifications

    /**
     * Reads the body text the app put in EXTRA_TEXT.
     */
    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /** Taps the notification; returns the intent of the screen it opens. */
    private fun tap(n: Notification): Intent {
        // Sending the content PendingIntent starts its activity through the application, so the
        // started intent is queued on the application's shadow rather than on an activity's.
        n.contentIntent.send()
        return shadowOf(app).nextStartedActivity
    }

    /** Starts the service that the manifest names for the push, with the payload, as the FCM client does. */
    private fun push(vararg data: Pair<String, String>) {
        // The payload goes in as string extras under the push's data keys.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        data.forEach { intent.putExtra(it.first, it.second) }
        // The service class is found through the manifest's intent filter and loaded by name, so
        // the test reaches whichever class the app registers for this action.
        val name = app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, intent).create().startCommand(0, 1)
    }

    /**
     * Builds a Request from JSON through Gson. request_date is UTC now plus minutesAhead, as
     * "yyyy-MM-dd HH:mm:ss". For example, 30 gives a shift starting half an hour from now, and -5
     * gives one that began five minutes ago.
     */
    private fun request(id: Int, status: Int, minutesAhead: Int): Request = Gson().fromJson(
        """{"request_id":$id,"status_type":$status,"job_position":"Forklift Operator","location":"500 E 5th St",
        "request_date":"${DateTime.now(DateTimeZone.UTC).plusMinutes(minutesAhead).toString("yyyy-MM-dd HH:mm:ss")}"}""",
        Request::class.java)

    /**
     * Runs every task queued on the main looper, where the broadcast receivers and their posted
     * work run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pushPostsNotificationThatOpensTheJobThroughSplash() {
        logIn("worker@example.com", "worker123")
        push("title" to "Shift update", "message" to "Your shift moved", "request_id" to "501")

        // single() fails if the push posted nothing or more than one notification.
        val n = posted().single()
        assertEquals("Your shift moved", text(n))
        // The notification must sit on the channel whose id is the app's channel_id string.
        assertEquals(app.getString(R.string.channel_id), notificationManager.getNotificationChannel(n.channelId).id)
        val splash = tap(n)
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)

        // Running Splash with the tapped intent is what starts the two follow-on screens. The wait
        // lasts until at least one of them is queued.
        val started = shadowOf(Robolectric.buildActivity(SplashActivity::class.java, splash).setup().get())
        awaitMain { started.peekNextStartedActivity() != null }
        // Takes the next two started intents and keys them by class name, so the test passes
        // whichever order Splash starts them in.
        val opened = listOf(started.nextStartedActivity, started.nextStartedActivity).associateBy { it.component!!.className }
        assertTrue(LoginSelectActivity::class.java.name in opened)
        // 501 is the request_id sent in the push, handed on as id_from_notification.
        assertEquals(501, opened[ProviderJobDetailsActivity::class.java.name]!!.getIntExtra("id_from_notification", 0))
    }

    @Test
    fun pushTargetsAndSilence() {
        // Before any login, a PARTNERALERT push opens the login screen when tapped.
        push("message" to "Welcome", "action" to "PARTNERALERT")
        assertEquals(LoginActivity::class.java.name, tap(posted().single()).component!!.className)

        logIn("requester@example.com", "requester123")
        // Pushes about no request share one slot; a tap opens the newest one's.
        push("message" to "Shift posted")
        // Both pushes lack request_id. The filter picks the newer text, and its tap carries that
        // same message.
        push("message" to "Shift moved")
        assertEquals("Shift moved", tap(posted().single { text(it) == "Shift moved" }).getStringExtra("message"))
        // Clears the slot so the next single() sees only the push about request 501.
        notificationManager.cancelAll()
        // Once logged in as a requester, a push naming a request opens MainActivity with the id as
        // an int extra.
        push("message" to "Worker hired", "request_id" to "501")
        val open = tap(posted().single())
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals(501, open.getIntExtra("request_id", 0))

        // Silence ends (125 × 60 + 30) × 1000 = 7,530,000 ms from now, that is 2 h 5 min 30 s. The
        // remaining time is shown as "2 hr 5 min", with the seconds dropped.
        DataManager.putLongValueWithKey("silence", System.currentTimeMillis() + (125 * 60 + 30) * 1000L)
        push("message" to "Silenced")
        // The count stays at 1: the silenced push adds nothing, and the one counted is the "Worker
        // hired" notification.
        assertEquals(1, posted().size)
        assertTrue(DataManager.isNotificationsAreDisabled())
        assertEquals("2 hr 5 min", DataManager.getTimeleftForNotifications())
    }

    @Test
    fun reminderNotificationOpensJobDetailsLoadedFromServer() {
        logIn("worker@example.com", "worker123")
        ReminderHelper.putUpNotification(501, "Reminder", "Soon", app)

        // The screen is built from the tapped notification's intent, as Android would start it.
        val details = Robolectric.buildActivity(ProviderJobDetailsActivity::class.java, tap(posted().single())).setup().get()
        awaitMain { details.requireViewById<Toolbar>(R.id.toolbar).title == "Forklift Operator" }
        assertEquals("500 E 5th St, Austin, TX 78701", details.requireViewById<TextView>(R.id.provider_job_address_name).text)
        assertEquals(2, Request.getRequestStatus(501))

        // A notification id the server cannot supply ends in an error toast rather than a filled
        // screen.
        Robolectric.buildActivity(ProviderJobDetailsActivity::class.java,
            Intent().putExtra("id_from_notification", 506)).setup()
        awaitMain { ShadowToast.getTextOfLatestToast() == "Could not load request details" }
    }

    /**
     * Schedules one immediate RTC_WAKEUP alarm for the request and fires it. The request travels
     * as a Parcelable inside a Bundle under "bundled_request". The request code is the request's
     * id, so each request gets its own PendingIntent.
     */
    private fun preShiftAlarm(request: Request): PendingIntent {
        val operation = PendingIntent.getBroadcast(app, request.requestId, Intent(app, PreShiftReminderReceiver::class.java)
            .putExtra("bundled_request", Bundle().apply { putParcelable("request", request) }), PendingIntent.FLAG_IMMUTABLE)
        app.getSystemService(AlarmManager::class.java)!!.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), operation)
        // single() requires exactly one scheduled alarm at this point.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        // Lets the receiver's posted work finish before callers assert.
        idle()
        return operation
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists. Extras are not part of
     * the match, so this finds the alarm's PendingIntent by receiver and request code alone. True
     * means the receiver left it in place.
     */
    private fun preShiftAlarmLeft(id: Int) = PendingIntent.getBroadcast(app, id, Intent(app, PreShiftReminderReceiver::class.java),
        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE) != null

    @Test
    fun preShiftAlarmPostsReminderAndDeletesIt() {
        DataManager.putIntegerValueWithKey("pre_shift_reminder_minutes", 30)
        preShiftAlarm(request(601, 2, 30))

        assertEquals("Your Forklift Operator shift starts in 30 minutes at 500 E 5th St.", text(posted().single()))
        assertFalse(preShiftAlarmLeft(601))
    }

    @Test
    fun preShiftAlarmInForegroundShowsDialog() {
        Robolectric.buildActivity(ProviderJobDetailsActivity::class.java).setup()
        preShiftAlarm(request(602, 2, 30))

        val dialog = shadowOf(app).nextStartedActivity
        assertEquals(PushDialogWrapperActivity::class.java.name, dialog.component!!.className)
        val wrapper = Robolectric.buildActivity(PushDialogWrapperActivity::class.java, dialog).setup().get()
        val shown = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shown.findViewById<TextView>(android.R.id.message)!!.text.contains("shift starts in"))
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button starts the details screen from the wrapper, carrying request 602 as
        // id_from_notification.
        assertEquals(602, shadowOf(wrapper).nextStartedActivity.getIntExtra("id_from_notification", 0))
        assertTrue(posted().isEmpty())
        assertFalse(preShiftAlarmLeft(602))

        // For a shift that began five minutes ago, the alarm's PendingIntent is still there
        // afterwards.
        preShiftAlarm(request(603, 2, -5))
        assertTrue(preShiftAlarmLeft(603))
    }

    /**
     * Carries the fields the check-in/out receiver reads. The start time is now plus minutesAhead
     * × 60000 ms; for example, 20 gives 1,200,000 ms ahead.
     */
    private fun checkBundle(id: Int, status: Int, minutesAhead: Int) = Bundle().apply {
        putInt("request_id", id)
        putInt("request_status_type", status)
        putLong("request_date_time_millis", System.currentTimeMillis() + minutesAhead * 60000L)
        putParcelable("request_lat_long", site)
        putString("request_job_position", "Forklift Operator")
    }

    /** The text of the reminder that the check-in/out alarm posts with the worker this far north of the site, or null. */
    private fun timedReminder(status: Int, minutesAhead: Int, metresAway: Int): String? {
        // One degree of latitude is taken as 111,000 m, so 300 m puts the worker about 0.0027°
        // north of the site, with longitude unchanged.
        DataManager.putDoubleValueWithKey("lastLat", site.latitude + metresAway / 111_000.0)
        DataManager.putDoubleValueWithKey("lastLon", site.longitude)
        // Clears earlier notifications so singleOrNull sees only this broadcast's. It also returns
        // null if more than one notification was posted.
        notificationManager.cancelAll()
        // An explicit intent to the receiver, with the same extras the alarm would carry. Request
        // id 701 is fixed.
        app.sendBroadcast(Intent(app, TimeLocationBasedCheckInAndOutReminderReceiver::class.java)
            .putExtra("bundled_request", checkBundle(701, status, minutesAhead)))
        idle()
        return posted().singleOrNull()?.let { text(it) }
    }

    /** Sends the proximity alert's broadcast as LocationManager does when the worker crosses the site's radius. */
    private fun proximityAlert(entering: Boolean): String? {
        // Cancels first for the same reason as in timedReminder.
        notificationManager.cancelAll()
        // Request code 701 with FLAG_UPDATE_CURRENT reuses any earlier PendingIntent and replaces
        // its extras. FLAG_MUTABLE lets send() merge in the entering flag.
        PendingIntent.getBroadcast(app, 701, Intent(app, TimeLocationBasedCheckInAndOutReminderReceiver::class.java)
            .putExtra("bundled_request", checkBundle(701, 2, 10))
            .putExtra("request_id", ByteBuffer.allocate(4).putInt(701).array()), PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            .send(app, 0, Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, entering))
        idle()
        return posted().singleOrNull()?.let { text(it) }
    }

    @Test
    fun checkInReminderFromAlarmAndFromProximityAlert() {
        // Status 2, 20 minutes to start, 100 m away: inside both the buffer and the radius, so the
        // check-in text is posted.
        assertEquals("Your Forklift Operator shift has started. Please check in.", timedReminder(2, 20, 100))

        // Without the request stored, the proximity path here is not tested. The stored copy 10
        // minutes ahead is what the entering alert is checked against.
        request(701, 2, 10).saveOrUpdate()
        assertTrue(proximityAlert(true)!!.startsWith("You are near your Forklift Operator job starting at"))
    }

    @Test
    fun checkInAndOutRules() {
        // ConfigInfo defaults: check-in radius 200 m, check-out radius 200 m, check-in buffer 30 min.
        assertNull(timedReminder(2, 20, 300))
        // 45 minutes ahead is beyond the 30-minute buffer.
        assertNull(timedReminder(2, 45, 100))
        // Status 1 at 100 m: still within the check-out radius, so no check-out reminder.
        assertNull(timedReminder(1, 60, 100))
        // Status 3 gets neither reminder.
        assertNull(timedReminder(3, 20, 100))
        // Status 1 at 500 m, outside the 200 m radius, gives the check-out reminder.
        assertEquals("Your Forklift Operator shift has ended. Please check out.", timedReminder(1, 60, 500))
        // With the start one minute in the past, status 1 at 500 m posts nothing.
        assertNull(timedReminder(1, -1, 500))
        // Once 701 is stored with status 1, a bundle that still says 2 yields the check-out text,
        // so the stored status decides.
        request(701, 1, 10).saveOrUpdate()
        assertEquals("Your Forklift Operator shift has ended. Please check out.", timedReminder(2, 20, 500))
        // An entering alert posts nothing for a request stored as status 1.
        assertNull(proximityAlert(true))

        // With both reminder switches off, the case that posted a check-out above now posts
        // nothing.
        DataManager.putBoolValueWithKey("start_time_reminder", false)
        DataManager.putBoolValueWithKey("end_time_reminder", false)
        assertNull(timedReminder(1, 60, 500))
        // Switches the end reminder back on so the later null results come from the alert's own
        // rules.
        DataManager.putBoolValueWithKey("end_time_reminder", true)

        // Stored 120 minutes ahead: well past the buffer, so entering posts nothing.
        request(701, 2, 120).saveOrUpdate()
        assertNull(proximityAlert(true))
        request(701, 2, 10).saveOrUpdate()
        // Leaving the radius (entering false) posts nothing, even for a shift 10 minutes away.
        assertNull(proximityAlert(false))
    }

    @Test
    fun requestsUpdateBroadcastReachesSubclass() {
        var received: List<Request>? = null
        // Registers an anonymous subclass, not exported. The base class unpacks the broadcast and
        // calls onRequestsUpdated.
        app.registerReceiver(object : AllRequestsUpdateReceiver() {
            override fun onRequestsUpdated(requests: List<Request>?) {
                received = requests
            }
        }, IntentFilter(AllRequestsUpdateReceiver.ACTION), Context.RECEIVER_NOT_EXPORTED)
        // The package is set so the broadcast reaches the non-exported receiver. The list goes
        // under "availableRequests".
        app.sendBroadcast(Intent(AllRequestsUpdateReceiver.ACTION).setPackage(app.packageName)
            .putParcelableArrayListExtra("availableRequests", arrayListOf(request(801, 1, 0), request(802, 2, 60))))
        idle()
        // The requests arrive in the order they were sent.
        assertEquals(listOf(801, 802), received!!.map { it.requestId })
    }

    @Test
    fun activeRequestFromRealmFirstElseFromServer() {
        logIn("worker@example.com", "worker123")
        val opened = ArrayList<Int>()
        val screen = object : ApplicationScreen {
            override fun startJobDetailsActivity(request: Request) {
                opened.add(request.requestId)
            }

            override fun getMyRequests(): List<Request>? = null
        }
        // Realm is empty here, so the answer comes from the server asynchronously, hence the wait.
        DataManager.checkActiveRequests(screen)
        awaitMain { opened.isNotEmpty() }
        assertEquals(listOf(502), opened)

        // Of the three stored requests, 901 is chosen: not the sooner 900, whose status is 2, nor
        // the later 902. It is added without waiting, so the Realm path completes within the call.
        request(902, 1, 90).saveOrUpdate()
        request(901, 1, 30).saveOrUpdate()
        request(900, 2, 10).saveOrUpdate()
        DataManager.checkActiveRequests(screen)
        assertEquals(listOf(502, 901), opened)
    }

    @Test
    fun baseActivityCountsItselfOnScreen() {
        // setup() resumes the activity, which raises the on-screen count. Pausing lowers it again.
        val details = Robolectric.buildActivity(ProviderJobDetailsActivity::class.java).setup()
        assertTrue(DataManager.isOnScreen())
        details.pause()
        assertFalse(DataManager.isOnScreen())
    }
}
