/*
 * Reuses the login form layout and shows the phone number from the phone_number argument in the
 * username field, which it disables. On submit, a LoginManager runs with this fragment as its
 * screen. The callbacks map to the UI as follows: messages become the password field's error, and
 * the two start calls become fragment results on the activity's fragment manager, keyed for the
 * host. The loading callbacks do nothing.
 */
package com.velvotia.serveturelibrary.fragment.teb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.velvotia.serveturelibrary.R
import com.velvotia.serveturelibrary.jobsearch.presenter.LoginManager
import com.velvotia.serveturelibrary.jobsearch.screen.LoginManagerScreen
import com.velvotia.serveturelibrary.model.StratusLocation

/**
 * The modal's second screen, for a number that has an account: it logs in with the number and the
 * password, then hands the user on to their home as START_PROVIDER_MAIN_ACTIVITY_REQUEST (existing
 * talent) or START_REQUESTER_MAIN_ACTIVITY_REQUEST.
 */
class PhoneNumberLoginFragment : Fragment(), TebModalScreen, LoginManagerScreen {

    private lateinit var password: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The lookup screen supplies this argument when it navigates here; without it, the !!
        // throws.
        val phone = requireArguments().getString("phone_number")!!
        view.requireViewById<EditText>(R.id.login_username).apply {
            setText(phone)
            // Disabled so that the login uses exactly the number that was looked up.
            isEnabled = false
        }
        password = view.requireViewById(R.id.login_password)
        view.requireViewById<View>(R.id.login_submit).setOnClickListener {
            // Only emptiness is checked; the password is passed on untrimmed.
            if (password.text.isEmpty()) {
                password.error = getString(R.string.field_required)
            } else {
                // Each tap creates a new LoginManager with this fragment as its screen.
                LoginManager(this).submitLogin(phone, password.text.toString(), requireContext())
            }
        }
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    /**
     * Any message, error or not, is shown as the password field's error.
     */
    override fun showMessage(message: String) {
        password.error = message
    }

    override fun startProviderMainActivity(status: Int, isStaffWorker: Boolean, isFirstLogin: Boolean) {
        // A listener for this key on the activity's fragment manager receives the bundle. The
        // existing-talent flag is always true when the result comes from this screen.
        requireActivity().supportFragmentManager.setFragmentResult("START_PROVIDER_MAIN_ACTIVITY_REQUEST", bundleOf(
            "PHONE_NUMBER_LOOKUP_PROVIDER_MAIN_ACTIVITY_STATUS" to status,
            "PHONE_NUMBER_LOOKUP_PROVIDER_MAIN_ACTIVITY_IS_STAFF_WORKER" to isStaffWorker,
            "PHONE_NUMBER_LOOKUP_PROVIDER_MAIN_ACTIVITY_IS_FIRST_LOGIN" to isFirstLogin,
            "PHONE_NUMBER_LOOKUP_EXISTING_TALENT" to true))
    }

    override fun startRequesterMainActivity(parameter: String, list: List<StratusLocation>) {
        // The list is copied into an ArrayList, a Serializable type that bundleOf can store.
        requireActivity().supportFragmentManager.setFragmentResult("START_REQUESTER_MAIN_ACTIVITY_REQUEST", bundleOf(
            "PHONE_NUMBER_LOOKUP_REQUESTER_MAIN_ACTIVITY_PARAMETER" to parameter,
            "PHONE_NUMBER_LOOKUP_REQUESTER_MAIN_ACTIVITY_LIST" to ArrayList(list)))
    }
}
