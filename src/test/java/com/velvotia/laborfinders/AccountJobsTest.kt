/*
 * Drives the app's real activities under Robolectric: each test starts from the landing or
 * register screen, types and clicks through views by id, then checks the started intents, toasts,
 * dialogs and view state. Robolectric starts nothing by itself, so runForResult and awaitStarted
 * take each launch off the shadow's started-activity queues and build the next activity from its
 * intent by hand. landing and register load initial data with the given settings before building
 * their screen, so each case begins from known settings.
 */
package com.velvotia.laborfinders

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.gson.Gson
import com.velvotia.laborfinders.activity.JobSearchDetailsActivity
import com.velvotia.laborfinders.activity.LoginSelectActivity
import com.velvotia.laborfinders.activity.SelectMarketplaceActivity
import com.velvotia.laborfinders.provider.activity.ProviderMainActivity
import com.velvotia.laborfinders.provider.activity.registration.RegisterActivity
import com.velvotia.laborfinders.requester.activity.MainActivity
import com.velvotia.serveturelibrary.activity.LoginActivity
import com.velvotia.serveturelibrary.model.Marketplace
import com.velvotia.serveturelibrary.model.response.GeneralData
import com.velvotia.serveturelibrary.provider.activity.ApplyQuestionsActivity
import com.velvotia.serveturelibrary.util.ChooseProfilePhotoActivity
import com.velvotia.serveturelibrary.util.Config
import com.velvotia.serveturelibrary.util.DataManager
import com.velvotia.serveturelibrary.util.UserAuth
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * The account jobs of the landing screen, each run as a user runs it against the stand-in server, then the rules the
 * registration steps check.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @Test
    fun logInOpensTheWorkerHomeWhereTheWorkerAppliesAndRemovesTheSubmission() {
        val landing = startApp()
        landing.click(R.id.btn_login)
        runForResult(landing, LoginActivity::class.java) {
            it.type(R.id.login_username, "worker@example.com")
            it.click(R.id.login_submit)
            // The first submit carries only a username and must leave the login screen open; the
            // password comes on the second.
            assertFalse(it.isFinishing)
            it.type(R.id.login_password, "worker123")
            it.click(R.id.login_submit)
        }
        val intent = awaitStarted(landing, ProviderMainActivity::class.java)
        assertEquals(1, intent.getIntExtra("user_status", 0))
        // Logging in also finishes the landing and stores an auth token, which UserAuth.isLoggedIn
        // reads.
        assertTrue(intent.getBooleanExtra("is_staff_worker", false) && landing.isFinishing && UserAuth.isLoggedIn(landing))
        val home = Robolectric.buildActivity(ProviderMainActivity::class.java, intent).setup().get()
        assertEquals(View.GONE, home.requireViewById<View>(R.id.main_tabs).visibility)

        home.click(R.id.container_search)
        answerZipDialog("78701")
        // The results list may not exist until the search returns, hence the findViewById null
        // check inside the wait.
        awaitMain { home.findViewById<RecyclerView>(R.id.js_results)?.let { "Line Cook" in titles(it) } == true }
        val list = home.requireViewById<RecyclerView>(R.id.js_results)
        // Reopens the Line Cook details from the same results list each time, so later calls show
        // the job as it stands after apply or cancel.
        fun open(): JobSearchDetailsActivity {
            (0 until list.adapter!!.itemCount).map { row(list, it) }.first { it.requireViewById<TextView>(android.R.id.text1).text == "Line Cook" }.performClick()
            // The details screen is built from the intent the home just started, since Robolectric
            // does not launch it.
            val job = Robolectric.buildActivity(JobSearchDetailsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            awaitMain { job.requireViewById<TextView>(R.id.tvJobName).text == "Line Cook" }
            return job
        }
        val job = open()
        job.click(R.id.bottom_button_apply)
        awaitMain { job.isFinishing }
        assertEquals("Applied", ShadowToast.getTextOfLatestToast())

        val applied = open()
        // Once applied, the details hide the bottom apply bar and offer cancel instead; after
        // cancelling, a fresh open shows the bar again.
        assertEquals(View.GONE, applied.requireViewById<View>(R.id.provider_job_details_bottom_button).visibility)
        applied.click(R.id.btn_cancel)
        awaitMain { applied.isFinishing }
        assertEquals("Job canceled", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, open().requireViewById<View>(R.id.provider_job_details_bottom_button).visibility)
    }

    @Test
    fun applyPicksAMarketplaceAnswersItsScreenersAndRegisters() {
        // Two marketplaces make apply go through marketplace selection before the screener
        // questions.
        val landing = landing(marketplaces = 2)
        landing.click(R.id.btn_apply)
        runForResult(landing, SelectMarketplaceActivity::class.java) { pickFirst(it) }
        runForResult(landing, ApplyQuestionsActivity::class.java) {
            // A No answer is refused with a toast and the questions stay open; only Yes lets the
            // screen finish.
            answer(it, "No")
            awaitMain { ShadowToast.getTextOfLatestToast() == "Your answers do not meet this marketplace's requirements" }
            assertFalse(it.isFinishing)
            answer(it, "Yes")
        }
        val register = awaitStarted(landing, RegisterActivity::class.java)
        // This extra tells the register screen that the screener answers were given.
        assertTrue(register.getBooleanExtra("selectedMarketplaceApplyQuestionsWasSet", false))
    }

    @Test
    fun registrationCreatesTheWorkerAndLogsIn() {
        val landing = landing()
        landing.click(R.id.btn_apply)
        runForResult(landing, RegisterActivity::class.java) { register ->
            awaitMain { register.findViewById<View>(R.id.register_next_step) != null }
            // The marketplace names username and mobile_phone only; the app names the others.
            assertEquals(listOf("Username", "Password", "First name", "Last name", "Mobile phone", "Email"), listOf(R.id.tv_register_username,
                R.id.tv_register_password, R.id.tv_register_first_name, R.id.tv_register_last_name, R.id.tv_register_phone,
                R.id.tv_register_email).map { register.requireViewById<TextView>(it).text.toString() })
            // The username and email are the same address, and the email contact preference is
            // chosen next.
            fillPersonal(register, "new.worker@example.com", "secret1", "5125550142", "new.worker@example.com")
            register.click(R.id.register_email_contact)
            shadowOf(register.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
            register.click(R.id.register_add_photo)
            val photo = Uri.parse("content://com.velvotia.photos/picked/1")
            // A 2x2 RGB PNG encoded in memory is served for the picked Uri, so the register screen
            // reads real image bytes.
            val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
            shadowOf(register.contentResolver).registerInputStreamSupplier(photo) { png.inputStream() }
            runForResult(register, ChooseProfilePhotoActivity::class.java) {
                // The picker activity's own system request is answered with RESULT_OK and the
                // photo Uri, which, by its onActivityResult, makes it finish with that Uri as its
                // result.
                shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
            }
            val personal = register.supportFragmentManager.findFragmentById(R.id.register_container)!!
            // The address field is the first EditText inside the place autocomplete fragment
            // nested in the personal step; clicking it starts the autocomplete screen.
            find<EditText>(personal.childFragmentManager.findFragmentById(R.id.place_autocomplete_fragment)!!.requireView()).performClick()
            runForResult(register, AutocompleteActivity::class.java) {
                // Typing a query and pressing search fills the suggestion list, whose first row is
                // then picked.
                find<EditText>(it.window.decorView).apply { setText("Austin 78701") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
                awaitMain { find<ListView>(it.window.decorView).adapter.count > 0 }
                pickFirst(it)
            }
            awaitMain { register.requireViewById<TextView>(R.id.register_address_value).text.isNotEmpty() }
            register.click(R.id.register_next_step)
            awaitMain { register.findViewById<View>(R.id.register_create_account) != null }
            register.click(R.id.register_savings_account)
            register.click(R.id.register_create_account)
            // The confirmation dialog names "Main 1", the name landing gives the only marketplace.
            awaitMain { dialogMessage()?.contains("Main 1") == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // Pressing the dialog's positive button ends registration, and the landing opens the
        // worker home marked as a first login.
        assertTrue(awaitStarted(landing, ProviderMainActivity::class.java).getBooleanExtra("is_first_login", false))
    }

    @Test
    fun phoneLookupLogsTheExistingWorkerIn() {
        // bold_branded_app makes apply open the phone lookup modal instead of registration.
        val landing = landing("""{"apply_button":true,"bold_branded_app":true}""")
        landing.click(R.id.btn_apply)
        assertTrue(landing.isPhoneNumberLookupModalVisible())
        lookUp(landing, "(512) 555-0107")
        // A known number leads to a password prompt on the landing itself rather than a separate
        // login screen.
        awaitMain { landing.findViewById<View>(R.id.login_password) != null }
        landing.type(R.id.login_password, "worker123")
        landing.click(R.id.login_submit)
        assertTrue(awaitStarted(landing, ProviderMainActivity::class.java).getBooleanExtra("PHONE_NUMBER_LOOKUP_EXISTING_TALENT", false))
        // The home intent is flagged as an existing-worker lookup, and
        // display_registration_message reads false.
        assertFalse(DataManager.boolValueWithKey("display_registration_message"))
    }

    @Test
    fun loginSendsRequestersHomeAndKeepsRefusedUsersOnTheLandingScreen() {
        val landing = landing()
        landing.click(R.id.btn_login)
        val login = shadowOf(landing).nextStartedActivityForResult.intent
        // Clearing the queue lets the null check below prove that the refused login started
        // nothing.
        shadowOf(landing).clearNextStartedActivities()
        // The login screen is not driven; its result is delivered directly with the credentials as
        // extras.
        shadowOf(landing).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("username", "worker@example.com").putExtra("password", "nope"))
        awaitMain { ShadowToast.getTextOfLatestToast() == "Wrong username or password" }
        assertFalse(landing.isFinishing)
        assertNull(shadowOf(landing).nextStartedActivity)

        shadowOf(landing).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("username", "requester@example.com").putExtra("password", "requester123"))
        val home = awaitStarted(landing, MainActivity::class.java)
        // The requester home receives the user's two locations, and building it with that intent
        // must succeed.
        assertEquals(2, home.getParcelableArrayListExtra<android.os.Parcelable>("user_locations")!!.size)
        Robolectric.buildActivity(MainActivity::class.java, home).setup()
    }

    @Test
    fun applyOpensTheApplyUrlInAppOrInTheBrowser() {
        startApp().click(R.id.btn_apply)
        // With the default settings the apply page opens in a dialog whose WebView URL ends in
        // /apply.
        assertTrue(find<WebView>(ShadowDialog.getLatestDialog().window!!.decorView).url!!.endsWith("/apply"))

        // apply_url_external_browser instead sends the apply_url entry to the browser as an
        // ACTION_VIEW intent.
        val landing = landing("""{"apply_button":true,"apply_url_external_browser":true}""", applyUrl = "https://example.com/jobs")
        landing.click(R.id.btn_apply)
        val browser = shadowOf(landing).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/jobs", browser.action to browser.dataString)
    }

    @Test
    fun phoneLookupRefusesAnEmptyNumberResetsWhenHiddenAndRegistersUnknownNumbers() {
        val landing = landing("""{"apply_button":true,"bold_branded_app":true}""")
        landing.click(R.id.btn_apply)
        lookUp(landing, "")
        // An empty number is refused with the field-required error on the lookup field.
        assertEquals(landing.getString(R.string.field_required), landing.requireViewById<EditText>(R.id.phone_number_lookup_field).error)
        // The same digits as the other lookup test, unformatted, reach the phone login page, and
        // closing the modal returns its navigation to the lookup page.
        lookUp(landing, "5125550107")
        val navController = (landing.supportFragmentManager.findFragmentById(R.id.tebModalNavHostFragment) as NavHostFragment).navController
        awaitMain { navController.currentDestination!!.id == R.id.phoneNumberLoginFragment }
        landing.click(R.id.closeModalButton)
        awaitMain { navController.currentDestination!!.id == R.id.phoneNumberLookupFragment }

        landing.click(R.id.btn_apply)
        // An unknown number opens registration and hides the modal.
        lookUp(landing, "212 555 0100")
        val register = Robolectric.buildActivity(RegisterActivity::class.java, awaitStarted(landing, RegisterActivity::class.java)).setup()
        assertFalse(landing.isPhoneNumberLookupModalVisible())
        // The number stays filled in and locked when the screen is recreated, as on rotation.
        awaitMain { register.get().findViewById<View>(R.id.register_next_step) != null }
        val phone = register.recreate().get().requireViewById<EditText>(R.id.register_phone)
        assertEquals("212 555 0100" to false, phone.text.toString() to phone.isEnabled)
    }

    @Test
    fun personalStepMarksEachInvalidFieldAndStays() {
        val register = register("""{"apply_button":true,"username_as_email":true}""")
        register.type(R.id.register_username, "x".repeat(50))
        // The username field holds at most 40 characters; the rest of the 50 is cut.
        assertEquals(40, register.requireViewById<EditText>(R.id.register_username).length())

        // Invalid on purpose: a username that is not an email while username_as_email is on, a
        // password only 3 characters long once trimmed, an email with no domain, and no address
        // chosen.
        fillPersonal(register, "maria", "  abc  ", "5125550142", "nora@")
        register.click(R.id.register_next_step)
        val error = ContextCompat.getColor(register, R.color.error)
        fun color(id: Int) = register.requireViewById<TextView>(id).currentTextColor
        for (id in listOf(R.id.register_username, R.id.register_password, R.id.register_email, R.id.register_pref_contact_text, R.id.register_address_label)) {
            assertEquals(error, color(id))
        }
        // The first and last names and the phone are valid in this round and keep their normal
        // color.
        for (id in listOf(R.id.register_first_name, R.id.register_last_name, R.id.register_phone)) assertNotEquals(error, color(id))
        assertEquals("The app requires 6 character passwords", register.requireViewById<EditText>(R.id.register_password).error)
        assertEquals(View.VISIBLE, register.requireViewById<View>(R.id.register_personal_error_view).visibility)

        // Second round: username, password and email now pass, but the short phone number and the
        // contact preference are still marked and the step does not advance.
        fillPersonal(register, "maria@example.com", "secret1", "555-0100", "nora@example.com")
        register.click(R.id.register_next_step)
        assertEquals(error to error, color(R.id.register_phone) to color(R.id.register_pref_contact_text))
        assertEquals(ContextCompat.getColor(register, R.color.text_primary), color(R.id.register_username))
        assertNull(register.findViewById(R.id.register_create_account))
    }

    @Test
    fun refusedRegistrationShowsTheErrorDialogAndStays() {
        val register = register()
        // Fields are filled straight through the registration manager by key, and the professional
        // step is shown directly, so the personal step's checks are not run.
        for ((key, value) in listOf("username" to "worker@example.com", "password" to "secret1", "first_name" to "Nora", "last_name" to "Diaz",
                "mobile_phone" to "5125550143", "email_address" to "nora@example.com")) register.registrationManager.resolveTextItem(value, key)
        register.showProfessionalFragment()
        awaitMain { register.findViewById<View>(R.id.register_create_account) != null }
        register.click(R.id.register_create_account)
        // The refused registration shows the registration_failed_message dialog, and dismissing it
        // leaves the register screen open.
        awaitMain { dialogMessage() == register.getString(R.string.registration_failed_message) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(register.isFinishing)
    }

    /**
     * Loads the settings, builds the register screen and returns once its personal step shows the
     * next button.
     */
    private fun register(settings: String = """{"apply_button":true}"""): RegisterActivity {
        loadInitialData(settings)
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        awaitMain { register.findViewById<View>(R.id.register_next_step) != null }
        return register
    }

    private fun lookUp(landing: Activity, number: String) {
        landing.type(R.id.phone_number_lookup_field, number)
        landing.click(R.id.phone_number_lookup_next)
    }

    /**
     * Clicks row 0 of the first ListView under the window; performItemClick with a null view still
     * calls the item click listener.
     */
    private fun pickFirst(activity: Activity) = find<ListView>(activity.window.decorView).performItemClick(null, 0, 0)

    private fun answer(questions: Activity, choice: String) {
        // findViewsWithText matches views whose text contains the choice, ignoring case, and
        // single fails unless exactly one matches; then the answers are continued.
        ArrayList<View>().also { questions.window.decorView.findViewsWithText(it, choice, View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        questions.click(R.id.apply_questions_continue)
    }
}

/** The landing screen for initial data with these app settings, apply URL and number of marketplaces. */
private fun landing(settings: String = """{"apply_button":true}""", applyUrl: String? = null, marketplaces: Int = 1): LoginSelectActivity {
    loadInitialData(settings)
    // Clearing the selected marketplace makes Config fall back to the first marketplace of the
    // freshly loaded data.
    val data = Config.getInstance().apply { setSelectedMarketplace(null) }.defaultInitialDataResponse
    // Replaces the marketplace list with entries 1 to marketplaces, each named "Main n" with id n.
    data.market_place_list = (1..marketplaces).map { Marketplace().apply { market_place_id = it; name = "Main $it" } }
    // An apply URL is appended as a general data entry named apply_url.
    applyUrl?.let { data.generalData += Gson().fromJson("""{"data_name":"apply_url","data_content":"$it"}""", GeneralData::class.java) }
    return Robolectric.buildActivity(LoginSelectActivity::class.java).setup().get()
}

/** Runs the activity [from] started for a result, as [user] drives it, until it finishes; then hands its result back. */
private fun <T : Activity> runForResult(from: Activity, type: Class<T>, user: (T) -> Unit) {
    val request = shadowOf(from).nextStartedActivityForResult
    // The plain started queue is popped too, discarding its entry for this launch so later reads
    // of that queue start after it.
    shadowOf(from).nextStartedActivity
    // Fails at once if a different activity was started than expected.
    assertEquals(type.name, request.intent.component!!.className)
    val activity = Robolectric.buildActivity(type, request.intent).setup().get()
    user(activity)
    awaitMain { activity.isFinishing }
    // The child's result code and data go back to the starter as its onActivityResult input.
    shadowOf(from).receiveResult(request.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
}

private fun awaitStarted(from: Activity, type: Class<out Activity>): Intent {
    // peek leaves the queue untouched while waiting; only the matching launch is then removed and
    // its intent returned.
    awaitMain { shadowOf(from).peekNextStartedActivity()?.component?.className == type.name }
    return shadowOf(from).nextStartedActivity
}

private inline fun <reified T : View> find(view: View): T = findView(view, T::class.java) as T

/**
 * Depth-first search, root included, in child order; with no match it gives null, and the cast in
 * find then fails.
 */
private fun findView(view: View, type: Class<out View>): View? = if (type.isInstance(view)) view
    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findView(group.getChildAt(it), type) } }

/**
 * The latest dialog's message text, or null when that dialog is not an AlertDialog or has no
 * message view.
 */
private fun dialogMessage() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

private fun Activity.click(id: Int) = requireViewById<View>(id).performClick()

private fun Activity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)

/**
 * Fills the six personal fields with fixed first and last names, leaving the address and contact
 * preference to the caller.
 */
private fun fillPersonal(register: Activity, username: String, password: String, phone: String, email: String) {
    for ((id, text) in listOf(R.id.register_username to username, R.id.register_password to password, R.id.register_first_name to "Nora",
            R.id.register_last_name to "Diaz", R.id.register_phone to phone, R.id.register_email to email)) register.type(id, text)
}
