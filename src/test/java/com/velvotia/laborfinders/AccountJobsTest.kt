package com.velvotia.laborfinders

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.velvotia.laborfinders.activity.LoginSelectActivity
import com.velvotia.laborfinders.activity.SelectMarketplaceActivity
import com.velvotia.laborfinders.provider.activity.ProviderMainActivity
import com.velvotia.laborfinders.provider.activity.registration.RegisterActivity
import com.velvotia.laborfinders.requester.activity.MainActivity
import com.velvotia.serveturelibrary.activity.LoginActivity
import com.velvotia.serveturelibrary.model.Marketplace
import com.velvotia.serveturelibrary.provider.activity.ApplyQuestionsActivity
import com.velvotia.serveturelibrary.util.ChooseProfilePhotoActivity
import com.velvotia.serveturelibrary.util.Config
import com.velvotia.serveturelibrary.util.DataManager
import com.velvotia.serveturelibrary.util.UserAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The account jobs of the landing screen, each run as a user runs it against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @Test
    fun logInOpensTheWorkerHome() {
        val landing = startApp()
        landing.requireViewById<View>(R.id.btn_login).performClick()
        runForResult(landing, LoginActivity::class.java) {
            it.requireViewById<EditText>(R.id.login_username).setText("worker@example.com")
            it.requireViewById<View>(R.id.login_submit).performClick()
            assertFalse(it.isFinishing)
            it.requireViewById<EditText>(R.id.login_password).setText("worker123")
            it.requireViewById<View>(R.id.login_submit).performClick()
        }
        val home = awaitStarted(landing, ProviderMainActivity::class.java)
        assertEquals(1, home.getIntExtra("user_status", 0))
        assertTrue(home.getBooleanExtra("is_staff_worker", false))
        assertTrue(landing.isFinishing && UserAuth.isLoggedIn(landing))
        Robolectric.buildActivity(ProviderMainActivity::class.java, home).setup()
    }

    @Test
    fun applyPicksAMarketplaceAnswersItsScreenersAndRegisters() {
        val landing = landing(marketplaces = 2)
        landing.requireViewById<View>(R.id.btn_apply).performClick()
        runForResult(landing, SelectMarketplaceActivity::class.java) {
            it.requireViewById<ListView>(R.id.marketplace_list).performItemClick(null, 0, 0)
        }
        runForResult(landing, ApplyQuestionsActivity::class.java) {
            answer(it, "Yes")
        }
        val register = shadowOf(landing).nextStartedActivityForResult.intent
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        assertTrue(register.getBooleanExtra("selectedMarketplaceApplyQuestionsWasSet", false))
    }

    @Test
    fun applyOpensTheApplyUrlOrTheBrowserAndRefusedScreenersStay() {
        startApp().requireViewById<View>(R.id.btn_apply).performClick()
        val webView = findView(ShadowDialog.getLatestDialog().window!!.decorView, WebView::class.java) as WebView
        assertTrue(webView.url!!.endsWith("/apply"))

        val landing = landing("""{"apply_button":true,"apply_url_external_browser":true}""", applyUrl = "https://example.com/jobs")
        landing.requireViewById<View>(R.id.btn_apply).performClick()
        val browser = shadowOf(landing).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.com/jobs", browser.dataString)

        val multi = landing(marketplaces = 2)
        multi.requireViewById<View>(R.id.btn_apply).performClick()
        runForResult(multi, SelectMarketplaceActivity::class.java) {
            it.requireViewById<ListView>(R.id.marketplace_list).performItemClick(null, 0, 0)
        }
        val questions = Robolectric.buildActivity(ApplyQuestionsActivity::class.java, shadowOf(multi).nextStartedActivityForResult.intent).setup().get()
        answer(questions, "No")
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Your answers do not meet this marketplace's requirements", ShadowToast.getTextOfLatestToast())
        assertFalse(questions.isFinishing)
    }

    @Test
    fun registrationCreatesTheWorkerAndLogsIn() {
        val landing = landing()
        landing.requireViewById<View>(R.id.btn_apply).performClick()
        runForResult(landing, RegisterActivity::class.java) { register ->
            awaitMain { register.findViewById<View>(R.id.register_next_step) != null }
            fillPersonal(register, "new.worker@example.com", "secret1", "5125550142", "new.worker@example.com")
            register.requireViewById<RadioButton>(R.id.register_email_contact).performClick()
            shadowOf(register.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
            register.requireViewById<View>(R.id.register_add_photo).performClick()
            val photo = Uri.parse("content://com.velvotia.photos/picked/1")
            val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
            shadowOf(register.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(png) }
            runForResult(register, ChooseProfilePhotoActivity::class.java) {
                shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
            }
            val personal = register.supportFragmentManager.findFragmentById(R.id.register_container)!!
            findView(personal.childFragmentManager.findFragmentById(R.id.place_autocomplete_fragment)!!.requireView(), EditText::class.java)!!.performClick()
            runForResult(register, AutocompleteActivity::class.java) {
                (findView(it.window.decorView, EditText::class.java) as EditText).apply { setText("Austin 78701") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
                val list = findView(it.window.decorView, ListView::class.java) as ListView
                awaitMain { list.adapter.count > 0 }
                list.performItemClick(null, 0, 0)
            }
            register.requireViewById<View>(R.id.register_next_step).performClick()
            awaitMain { register.findViewById<View>(R.id.register_create_account) != null }
            register.requireViewById<RadioButton>(R.id.register_savings_account).performClick()
            register.requireViewById<View>(R.id.register_create_account).performClick()
            awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.contains("Main 1") == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        assertTrue(awaitStarted(landing, ProviderMainActivity::class.java).getBooleanExtra("is_first_login", false))
    }

    @Test
    fun phoneLookupLogsTheExistingWorkerIn() {
        val landing = landing("""{"apply_button":true,"bold_branded_app":true}""")
        landing.requireViewById<View>(R.id.btn_apply).performClick()
        assertTrue(landing.isPhoneNumberLookupModalVisible())
        lookUp(landing, "(512) 555-0107")
        awaitMain { landing.findViewById<View>(R.id.login_password) != null }
        landing.requireViewById<EditText>(R.id.login_password).setText("worker123")
        landing.requireViewById<View>(R.id.login_submit).performClick()
        val home = awaitStarted(landing, ProviderMainActivity::class.java)
        assertTrue(home.getBooleanExtra("PHONE_NUMBER_LOOKUP_EXISTING_TALENT", false))
        assertFalse(DataManager.boolValueWithKey("display_registration_message"))
    }

    @Test
    fun loginSendsRequestersHomeAndKeepsRefusedUsersOnTheLandingScreen() {
        val landing = landing()
        landing.requireViewById<View>(R.id.btn_login).performClick()
        val login = shadowOf(landing).nextStartedActivityForResult.intent
        shadowOf(landing).clearNextStartedActivities()
        shadowOf(landing).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("username", "worker@example.com").putExtra("password", "nope"))
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast())
        assertFalse(landing.isFinishing)
        assertNull(shadowOf(landing).nextStartedActivity)

        shadowOf(landing).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("username", "requester@example.com").putExtra("password", "requester123"))
        val home = awaitStarted(landing, MainActivity::class.java)
        assertEquals(2, home.getParcelableArrayListExtra<android.os.Parcelable>("user_locations")!!.size)
        Robolectric.buildActivity(MainActivity::class.java, home).setup()
    }

    @Test
    fun phoneLookupRefusesAnEmptyNumberResetsWhenHiddenAndRegistersUnknownNumbers() {
        val landing = landing("""{"apply_button":true,"bold_branded_app":true}""")
        landing.requireViewById<View>(R.id.btn_apply).performClick()
        lookUp(landing, "")
        assertEquals(landing.getString(R.string.field_required), landing.requireViewById<EditText>(R.id.phone_number_lookup_field).error)
        lookUp(landing, "5125550107")
        val navController = (landing.supportFragmentManager.findFragmentById(R.id.tebModalNavHostFragment) as NavHostFragment).navController
        awaitMain { navController.currentDestination!!.id == R.id.phoneNumberLoginFragment }
        landing.requireViewById<View>(R.id.closeModalButton).performClick()
        awaitMain { navController.currentDestination!!.id == R.id.phoneNumberLookupFragment }

        landing.requireViewById<View>(R.id.btn_apply).performClick()
        lookUp(landing, "212 555 0100")
        assertEquals("212 555 0100", awaitStarted(landing, RegisterActivity::class.java).getStringExtra("EXTRA_PHONE_NUMBER"))
        assertFalse(landing.isPhoneNumberLookupModalVisible())
    }

    private fun lookUp(landing: LoginSelectActivity, number: String) {
        landing.requireViewById<EditText>(R.id.phone_number_lookup_field).setText(number)
        landing.requireViewById<View>(R.id.phone_number_lookup_next).performClick()
    }

    private fun answer(questions: Activity, choice: String) {
        val group = questions.requireViewById<LinearLayout>(R.id.apply_questions_list).getChildAt(1) as RadioGroup
        (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.text == choice }.performClick()
        questions.requireViewById<View>(R.id.apply_questions_continue).performClick()
    }
}

/** The landing screen for initial data with these app settings, apply URL and number of marketplaces. */
fun landing(settings: String = """{"apply_button":true}""", applyUrl: String? = null, marketplaces: Int = 1): LoginSelectActivity {
    loadInitialData(settings)
    val config = Config.getInstance()
    config.setSelectedMarketplace(null)
    config.defaultInitialDataResponse.market_place_list = (1..marketplaces).map { Marketplace().apply { market_place_id = it; name = "Main $it" } }
    applyUrl?.let {
        config.defaultInitialDataResponse.generalData += com.google.gson.Gson().fromJson(
            """{"data_name":"apply_url","data_content":"$it"}""", com.velvotia.serveturelibrary.model.response.GeneralData::class.java)
    }
    return Robolectric.buildActivity(LoginSelectActivity::class.java).setup().get()
}

/** Runs the activity that [from] started for a result, as [user] drives it, until it finishes; then hands its result back. */
fun <T : Activity> runForResult(from: Activity, type: Class<T>, user: (T) -> Unit) {
    val request = shadowOf(from).nextStartedActivityForResult
    shadowOf(from).nextStartedActivity
    assertEquals(type.name, request.intent.component!!.className)
    val activity = Robolectric.buildActivity(type, request.intent).setup().get()
    user(activity)
    awaitMain { activity.isFinishing }
    shadowOf(from).receiveResult(request.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
}

fun awaitStarted(from: Activity, type: Class<out Activity>): Intent {
    awaitMain { shadowOf(from).peekNextStartedActivity()?.component?.className == type.name }
    return shadowOf(from).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }
}

fun findView(view: View, type: Class<out View>): View? = if (type.isInstance(view)) view
    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findView(group.getChildAt(it), type) } }

fun fillPersonal(register: FragmentActivity, username: String, password: String, phone: String, email: String) {
    register.requireViewById<EditText>(R.id.register_username).setText(username)
    register.requireViewById<EditText>(R.id.register_password).setText(password)
    register.requireViewById<EditText>(R.id.register_first_name).setText("Nora")
    register.requireViewById<EditText>(R.id.register_last_name).setText("Diaz")
    register.requireViewById<EditText>(R.id.register_phone).setText(phone)
    register.requireViewById<EditText>(R.id.register_email).setText(email)
}
