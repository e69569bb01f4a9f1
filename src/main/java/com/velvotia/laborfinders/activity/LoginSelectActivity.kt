/*
 * Runs the pre-login start screen, where a visitor can log in, start registration or an apply
 * flow, or browse jobs before signing in. It acts as the view for LoginSelectPresenter: onCreate
 * registers it and onDestroy removes it. Presenter callbacks drive the loading dialog, messages,
 * the apply URL and the jump to the requester or provider main activity. The screen has two modes,
 * toggled by updateView through defaultLayoutShown: a default layout with logo and buttons, and a
 * search mode that moves the search bar to the top and adds JobSearchFragment on the back stack.
 * Location comes from the fused last location, a zip dialog or Places autocomplete, and is pushed
 * to both the presenter and the fragment. Registration chains through results under request code
 * 35209 and a phone number lookup bottom sheet, whose fragment results lead to registration or a
 * main activity.
 */
package com.velvotia.laborfinders.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.MapsInitializer
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.velvotia.laborfinders.R
import com.velvotia.laborfinders.SipApplication
import com.velvotia.laborfinders.databinding.ActivityLoginSelectBinding
import com.velvotia.laborfinders.fragment.HistoryFragment
import com.velvotia.laborfinders.provider.activity.ProviderMainActivity
import com.velvotia.laborfinders.provider.activity.registration.RegisterActivity
import com.velvotia.laborfinders.requester.activity.MainActivity
import com.velvotia.serveturelibrary.accessories.TebModalHolderScreen
import com.velvotia.serveturelibrary.activity.BaseLoginSelectActivity
import com.velvotia.serveturelibrary.dynamic.model.dynamicFields.DynamicField
import com.velvotia.serveturelibrary.fragment.teb.TebModalScreen
import com.velvotia.serveturelibrary.jobsearch.adapter.SearchAdapter
import com.velvotia.serveturelibrary.jobsearch.model.BoldJobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJobLocation
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJobSearchHistory
import com.velvotia.serveturelibrary.jobsearch.model.FilterType
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.presenter.LoginSelectPresenter
import com.velvotia.serveturelibrary.jobsearch.screen.JobSearchScreen
import com.velvotia.serveturelibrary.jobsearch.screen.MainSearchScreen
import com.velvotia.serveturelibrary.jobsearch.util.fadeIn
import com.velvotia.serveturelibrary.jobsearch.util.fadeOut
import com.velvotia.serveturelibrary.jobsearch.util.JobSearchUtils
import com.velvotia.serveturelibrary.jobsearch.view.JobSearchFragment
import com.velvotia.serveturelibrary.jobsearch.view.ZipDialogFactory
import com.velvotia.serveturelibrary.jobsearch.view.ZipDialogListener
import com.velvotia.serveturelibrary.model.Request
import com.velvotia.serveturelibrary.model.StratusLocation
import com.velvotia.serveturelibrary.model.response.GeneralData
import com.velvotia.serveturelibrary.provider.activity.ApplyQuestionsActivity
import com.velvotia.serveturelibrary.updates.UpdateChecker
import com.velvotia.serveturelibrary.util.AppConfig
import com.velvotia.serveturelibrary.util.AppName
import com.velvotia.serveturelibrary.util.Config
import com.velvotia.serveturelibrary.util.DataManager
import com.velvotia.serveturelibrary.util.asVisibility
import com.velvotia.serveturelibrary.util.debugPrint
import com.velvotia.serveturelibrary.util.FirebaseEventLogger
import com.velvotia.serveturelibrary.util.LanguageManager
import com.velvotia.serveturelibrary.util.LocationUtil
import com.velvotia.serveturelibrary.util.permissionGranted
import com.velvotia.serveturelibrary.util.setFragmentResultListener
import com.velvotia.serveturelibrary.util.ViewUtil

import io.intercom.android.sdk.Intercom

import org.koin.android.ext.android.inject

/**
 * Lint's MissingPermission check is turned off for the whole class. The lastLocation calls are
 * reached only after the permission checks in onCreate and in onRequestPermissionsResult.
 */
@SuppressLint("MissingPermission")
class LoginSelectActivity : BaseLoginSelectActivity(),
    View.OnClickListener,
    JobSearchScreen,
    MainSearchScreen,
    TebModalHolderScreen,
    SearchAdapter.OnListItemInteractionListener,
    ViewUtil.DialogChoiceListener {

    companion object {
        /**
         * Holds the newest instance, set in onCreate and cleared when it is destroyed. The
         * start*MainActivity methods finish it so back does not return to this screen.
         */
        var activityContext: Activity? = null

        /**
         * DEFAULT_RADIUS and MAX_SEARCH_RADIUS are given to JobSearchFragment only when onCreate
         * creates a new fragment; a restored fragment keeps its own values.
         */
        const val MAX_SEARCH_RADIUS = 70

        const val RADIUS_ZOOM_DISTANCE_MULTIPLIER = 3.5

        const val DEFAULT_RADIUS = 30

        const val MAX_RADIUS_ZOOM_DISTANCE = 300.0
    }

    private val TAG = "LoginSelectActivity"
    /**
     * Zip code entered in the zip dialog. 0 means none; updateView sets it back to 0 when leaving
     * search mode, and updateViewWithId passes it to the fragment as the "zipcode" argument.
     */
    private var zipCode = 0

    private lateinit var binding: ActivityLoginSelectBinding

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>

    // Job Search
    private lateinit var jobSearchFragment: JobSearchFragment
    private var payFilterEnabled = false
    private lateinit var presenter: LoginSelectPresenter

    /**
     * Overwritten by isFirstTimeRun from the "firsttimerun" preference before it is used.
     */
    private var firstTimeRun = true

    /**
     * Matched in onActivityResult to handle the place picked in startPlacesActivity.
     */
    private val AUTOCOMPLETE_REQUEST_CODE = 101
    /**
     * Passed to updateChecker.checkForFlexibleUpdate as the request code for the update flow.
     */
    private val IN_APP_UPDATE_REQUEST_CODE = 102

    /**
     * True while the default layout (logo, login and apply) is shown and false in search mode.
     * updateView flips it, and onBackPressed, the focus listener and searchHistoryItem branch on
     * it.
     */
    private var defaultLayoutShown = true

    /**
     * Set by searchForHistoryItem and cleared by closeHistory, so onBackPressed closes the history
     * before it leaves search mode.
     */
    private var historyOpened = false
    /**
     * Set by the presenter through setApplyButtonUrl. While applyUrl is null, applyClicked and
     * startRegistration fall through to the native registration screens.
     */
    private var applyExternalBrowser = false
    private var applyUrl: String? = null
    private val mLoginBaseEvent = "login_"

    /**
     * Apply target returned by SelectMarketplaceActivity. onActivityResult sets both fields
     * together, so whenever the URL is non-null the flag has been set too, which keeps the !!
     * reads there from throwing.
     */
    private var selectedMarketplaceApplyExternalBrowser: Boolean? = null
    private var selectedMarketplaceApplyUrl: String? = null
    private var selectedState: String? = null
    /**
     * Stays 0 unless a login result carried an "orderId" extra. startProviderMainActivity forwards
     * it to ProviderMainActivity.
     */
    private var orderIdToPass: Long = 0

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * currentLocation is the location searches use and can be replaced by a Places pick.
     * defaultLocation keeps the device's last known location.
     */
    private var currentLocation: Location? = null
    private var defaultLocation: Location? = null

    private val fadeTime = 500L

    /**
     * Request code for the whole batch built in requestPermissions, which can include calendar,
     * media and notification permissions as well as location.
     */
    private val LOCATION_PERSMISSION = 120

    /**
     * Read by closeHistory to decide whether the apply button comes back.
     */
    private var applyButtonVisible = true

    /**
     * Resolved lazily through Koin on first access, which is at the end of onCreate.
     */
    private val updateChecker: UpdateChecker by inject()

    /**
     * Order matters: the presenter must exist before updateLayoutsVisibility and the location
     * callbacks use it. The bottom sheet behavior must exist before closePhoneNumberLookupModal.
     * jobSearchFragment must be assigned before any location result reaches onLocationFound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The presenter is built on the application instance, and addView makes this activity the
        // target of its screen callbacks until onDestroy calls removeView.
        presenter = LoginSelectPresenter(SipApplication.getInstance())

        presenter.addView(this)

        // Attribute names known at start-up seed the search field's autocomplete. A null or empty
        // result leaves the autocomplete unchanged.
        presenter.getInitialAttributes()?.let { attributes ->
            if (attributes.isNotEmpty()) {
                setAutoCompleteItems(attributes.map { it.name })
            }
        }

        // Published before the start*MainActivity methods can run, so they finish this instance.
        activityContext = this

        // Map initialization failures are only logged, so the login screen still opens without
        // maps.
        try {
            MapsInitializer.initialize(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Shared by showLoading, hideLoading and the login submit in onActivityResult.
        loadingDialog = ViewUtil.createLoadingDialog(this)

        // tint status bar
        JobSearchUtils.setStatusBarGradient(
            this,
            intArrayOf(
                ContextCompat.getColor(this, R.color.brown),
                ContextCompat.getColor(this, R.color.brown)
            )
        )

        binding.containerSearch.etSearch.onFocusChangeListener = searchFieldFocusListener

        binding.btnLogin.setOnClickListener(this)
        binding.btnApply.setOnClickListener(this)
        binding.containerSearch.etSearch.setOnClickListener(this)
        binding.containerSearch.btnCloseSearch.setOnClickListener(this)
        binding.activityLoginSelect.setOnClickListener(this)
        binding.containerHistory.setOnClickListener(this)
        binding.containerBranchSearch.setOnClickListener(this)
        binding.containerSearch.etSearch.setOnClickListener(this)
        binding.containerSearch.etSearch.onFocusChangeListener = searchFieldFocusListener
        binding.tebBottomSheet.closeModalButton.setOnClickListener(this)

        // The branch search entry only exists for the staffmark app. updateViewWithId applies the
        // same rule again when it returns to the default layout.
        if (AppConfig.getAppName(Config.getInstance().appId) != AppName.staffmark) {
            binding.containerBranchSearch.visibility = View.GONE
        } else {
            binding.containerBranchSearch.visibility = View.VISIBLE
            binding.containerBranchSearch.setOnClickListener(this)
        }

        // The initial layout shows login and logo. The apply button depends on the presenter, and
        // the job search views depend on presenter.isJobSearchEnabled inside
        // updateLayoutsVisibility.
        updateLayoutsVisibility(presenter.isApplyButtonEnabled(), true, true)

        // On the first run this shows the welcome rationale. Its OK button reaches onOkClicked,
        // which requests the permissions.
        isFirstTimeRun()

        // After recreation the fragment manager restores JobSearchFragment. Reusing it and calling
        // updateView(), with defaultLayoutShown still true, switches straight back to search mode.
        // Only a newly created fragment gets the radius limits.
        val fragment = supportFragmentManager.findFragmentById(R.id.container_js)
        if (fragment != null && fragment.isAdded) {
            jobSearchFragment = fragment as JobSearchFragment
            updateView()
        } else {
            jobSearchFragment = JobSearchFragment()
            jobSearchFragment.setDefaultAndMaxRadius(DEFAULT_RADIUS, MAX_SEARCH_RADIUS)
        }

        // Colors are applied to a reused fragment and to a new one alike, together with the search
        // field it drives.
        jobSearchFragment.setCustomColors(
            binding.containerSearch.etSearch,
            ContextCompat.getColor(this, R.color.primary),
            ContextCompat.getColor(this, R.color.secondary),
            ContextCompat.getColor(this, R.color.js_primary_10),
            ContextCompat.getColor(this, R.color.primary)
        )

        // setup bottom sheet
        bottomSheetBehavior = BottomSheetBehavior.from(binding.tebBottomSheet.bottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Each time the sheet is fully hidden, by swipe, the close button, back or a
                // result, the keyboard is dismissed. The modal's current navigation screen is then
                // handed its NavController through resetStack.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    JobSearchUtils.hideKeyboard(binding.tebBottomSheet.bottomSheetContainer, this@LoginSelectActivity)

                    supportFragmentManager.findFragmentById(R.id.tebModalNavHostFragment)?.let {
                        val currentFragment = it.childFragmentManager.fragments.last()

                        if (currentFragment is TebModalScreen) {
                            currentFragment.resetStack(currentFragment.findNavController())
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // The sheet starts hidden, so it appears only through openPhoneNumberLookupModal.
        closePhoneNumberLookupModal()


        // The lookup modal reports a phone number to register. A non-null number makes
        // startRegistration skip marketplace selection.
        setFragmentResultListener(this, "PHONE_NUMBER_LOOKUP_REQUEST") { _, result ->
            // close bottom sheet modal
            closePhoneNumberLookupModal()

            val phoneNumber = result.getString("EXTRA_PHONE_NUMBER")

            startRegistration(phoneNumber)
        }

        // A missing location list becomes an empty list, so startRequesterMainActivity always
        // receives a list.
        setFragmentResultListener(this, "START_REQUESTER_MAIN_ACTIVITY_REQUEST") { _, result ->
            val parameter = result.getString("PHONE_NUMBER_LOOKUP_REQUESTER_MAIN_ACTIVITY_PARAMETER", "")
            val list = result.getParcelableArrayList<StratusLocation>("PHONE_NUMBER_LOOKUP_REQUESTER_MAIN_ACTIVITY_LIST") ?: listOf()

            startRequesterMainActivity(parameter, list)
        }

        // Missing boolean keys read as false and a missing status reads as 0 from the Bundle.
        setFragmentResultListener(this, "START_PROVIDER_MAIN_ACTIVITY_REQUEST") { _, result ->
            val status = result.getInt("PHONE_NUMBER_LOOKUP_PROVIDER_MAIN_ACTIVITY_STATUS")
            val isStaffWorker = result.getBoolean("PHONE_NUMBER_LOOKUP_PROVIDER_MAIN_ACTIVITY_IS_STAFF_WORKER")
            val isFirstLogin = result.getBoolean("PHONE_NUMBER_LOOKUP_PROVIDER_MAIN_ACTIVITY_IS_FIRST_LOGIN")
            val existingTalent = result.getBoolean("PHONE_NUMBER_LOOKUP_EXISTING_TALENT")

            startProviderMainActivity(status, isStaffWorker, isFirstLogin, existingTalent)
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

        // Without either location permission the method returns here, so neither the last-location
        // lookup nor the flexible update check below runs in this call.
        if (!permissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
            !permissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return
        }

        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            // Got last known location. In some rare situations this can be null.

            if (currentLocation == null) {
                currentLocation = location
                defaultLocation = location

                presenter.setCurrentLocation(currentLocation)
                location?.let { jobSearchFragment.onLocationFound(it) }
            }

        }

        updateChecker.checkForFlexibleUpdate(this, IN_APP_UPDATE_REQUEST_CODE)
    }

    /**
     * Reacts only while the default layout is shown (defaultLayoutShown true). In search mode,
     * focus changes do nothing here.
     */
    private val searchFieldFocusListener = View.OnFocusChangeListener { view, hasFocus ->
        if (hasFocus && defaultLayoutShown) {
            // with location available or a zip code entered, open the search; otherwise ask for a zip code
            if (LocationUtil.checkLocationPermission(activityContext) && LocationUtil.checkLocationServices(activityContext) || zipCode != 0) {
                updateView()
            } else {
                autoCompleteTextClick()
            }
        }
    }

    /**
     * Only positive values count as an entered zip code; the result is sent to the fragment as
     * "iszipcode".
     */
    private fun isEnteredZipCode() = zipCode > 0

    /**
     * Called by the presenter; the button stays hidden unless this runs.
     */
    override fun showIntercomButton() {
        binding.intercomBtn.visibility = View.VISIBLE

        binding.intercomBtn.setOnClickListener(View.OnClickListener() {
            Intercom.client().displayMessenger()
        })
    }

    /**
     * Stores the presenter's apply target for later use by applyClicked and startRegistration.
     */
    override fun setApplyButtonUrl(applyUrl: String, applyExternalBrowser: Boolean) {
        this.applyUrl = applyUrl
        this.applyExternalBrowser = applyExternalBrowser
    }

    /**
     * Hands the search field's current text to the presenter to store.
     */
    override fun saveSearch() {
        presenter.saveSearch(binding.containerSearch.etSearch.text.toString())
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Routes taps for every view registered in onCreate. Views with other ids, such as the root
     * layout, do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login -> startLogin(this)
            R.id.btn_apply -> applyClicked()
            R.id.et_search -> autoCompleteTextClick()
            R.id.btn_close_search -> clearButtonClick()
            R.id.container_history -> searchForHistoryItem()
            R.id.container_branch_search -> startBranchSearchActivity()
            R.id.closeModalButton -> closePhoneNumberLookupModal()
        }
    }

    /**
     * Bold branded single-marketplace apps go to the phone number lookup. Otherwise an apply URL
     * wins, unless the app is bold branded. Example: a bold branded multi-marketplace app skips
     * the URL, logs the event and reaches startRegistration, which opens
     * SelectMarketplaceActivity.
     */
    private fun applyClicked() {
        if (presenter.isBoldBrandedApp() && !Config.getInstance().isMultiMarketplace) {
            openPhoneNumberLookupModal()
        } else {
            // return leaves applyClicked, so neither the event nor registration happens when the
            // URL is opened.
            applyUrl?.apply {
                if (!presenter.isBoldBrandedApp()) {
                    openUrl(this, applyExternalBrowser)
                    return
                }
            }

            FirebaseEventLogger.logEvent(this@LoginSelectActivity, mLoginBaseEvent + "registration_press", null)

            startRegistration()
        }
    }

    override fun openPhoneNumberLookupModal() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun closePhoneNumberLookupModal() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    /**
     * Every state except hidden, including dragging and collapsed, counts as visible for back
     * handling.
     */
    override fun isPhoneNumberLookupModalVisible(): Boolean {
        return bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN
    }

    private fun clearButtonClick() {
        binding.containerSearch.etSearch.text?.clear()
    }

    /**
     * currentLocation may still be null here, in which case the extra is null.
     */
    private fun startBranchSearchActivity() {
        val intent = Intent(this, BranchSearchActivity::class.java)
        intent.putExtra("current_location", currentLocation)
        startActivity(intent)
    }

    /**
     * Exposes the presenter's stored search history.
     */
    fun getHistoryList(): ArrayList<ExternalJobSearchHistory> {
        return presenter.getHistoryList()
    }

    override fun hideSearchBar() {
        binding.containerSearch.root.visibility = View.GONE
    }

    override fun hideLoadingBar() {
    }

    override fun showLoadingBar() {
    }

    override fun getJobSearchPresenter() = presenter

    /**
     * markerClicked is passed on to the fragment unchanged.
     */
    override fun filterList(filteredExternalJobs: List<JobSearchItem>, markerClicked: Boolean) {
        jobSearchFragment.filterList(filteredExternalJobs, markerClicked)
    }

    /**
     * Turns a tapped map cluster into a job list. It keeps each job from presenter.filteredList
     * whose non-null jobOrderId matches a cluster location's jobId, at most once and in the
     * filtered list's order. Example: jobs A(1), B(2), C(null) with cluster locations 2 and 1
     * gives [A, B]. The loops cost jobs × locations × result size.
     */
    override fun refreshListByCluster(jobLocations: List<ExternalJobLocation>) {
        val jobSearchItems = ArrayList<JobSearchItem>()

        for (job in presenter.filteredList) {
            for (jobLocation in jobLocations) {
                if (!jobSearchItems.contains(job)) {
                    //add the job if it belongs to one of the clustered locations and is not in the results yet
                    if (job.jobOrderId != null && job.jobOrderId == jobLocation.jobId) {
                        jobSearchItems.add(job)
                    }
                }
            }
        }

        // The presenter gets the cluster's jobs first; the fragment list is then replaced with
        // them and marked as coming from a marker.
        presenter.clusterClick(jobSearchItems)

        filterList(jobSearchItems, true)
    }

    /**
     * Undoes searchForHistoryItem's hiding, but takes the apply button's visibility from
     * applyButtonVisible. popBackStack removes the top back-stack entry. When updateView calls
     * this without an open history, that entry is whatever was added last.
     */
    private fun closeHistory() {
        binding.btnLogin.visibility = View.VISIBLE
        binding.btnApply.visibility = applyButtonVisible.asVisibility()
        binding.containerContent.visibility = View.VISIBLE
        binding.containerHistory.visibility = View.VISIBLE
        historyOpened = false

        supportFragmentManager.popBackStack()
    }

    /**
     * Three paths. Multi-marketplace without a phone number picks a marketplace first.
     * Non-screener apps use the apply URL if one is set. Everything else opens RegisterActivity
     * with the phone number, which may be null. All activity starts use 35209, whose results
     * onActivityResult handles.
     */
    private fun startRegistration(phoneNumber: String? = null) {
        if (Config.getInstance().isMultiMarketplace && phoneNumber === null) {
            val intent = Intent(this, SelectMarketplaceActivity::class.java)
            intent.putExtra("extra_bold_branded_app", presenter.isBoldBrandedApp())
            startActivityForResult(intent, 35209)
        } else if (!Config.getInstance().isMarketPlaceScreener) {
            // The early return means RegisterActivity is not started when a URL is opened.
            applyUrl?.apply { openUrl(this, applyExternalBrowser); return }

            val registerIntent = Intent(this, RegisterActivity::class.java)
            registerIntent.putExtra("EXTRA_PHONE_NUMBER", phoneNumber)
            startActivityForResult(registerIntent, 35209)
        } else {
            val registerIntent = Intent(this, RegisterActivity::class.java)
            registerIntent.putExtra("EXTRA_PHONE_NUMBER", phoneNumber)
            startActivityForResult(registerIntent, 35209)
        }
    }
    /**
     * Toggles between the two modes. Entering search runs the transition and adds the fragment.
     * Leaving clears the field, closes the history and pops the back stack, cancels and clears the
     * presenter's search data, resets the zip code and restores the default buttons.
     */
    private fun updateView() {
        if (defaultLayoutShown) {
            defaultLayoutShown = false
            updateViewWithId(R.layout.activity_login_select_search)
            JobSearchUtils.hideKeyboard(binding.containerSearch.etSearch, this@LoginSelectActivity)
        } else {
            defaultLayoutShown = true
            binding.containerSearch.etSearch.clearFocus()
            binding.containerSearch.etSearch.setText("", TextView.BufferType.EDITABLE)
            closeHistory()

            // Set before the lists are cleared, to cancel presenter work belonging to the search
            // being left.
            presenter.cancel = true
            presenter.deleteSearchList()
            presenter.clearLists()

            updateViewWithId(R.layout.activity_login_select)
            JobSearchUtils.hideKeyboard(binding.containerSearch.etSearch, this@LoginSelectActivity)

            zipCode = 0
            // The result is not used; this call has no effect.
            isEnteredZipCode()

            updateLayoutsVisibility(presenter.isApplyButtonEnabled(), true, true)
        }
    }

    /**
     * Animates the switch between the two layouts. The guideline moves the search bar from 40%
     * down the screen to the top (0%), and the search icon and close button cross-fade.
     * beginDelayedTransition must come before these changes so they animate over the 1000 ms
     * ChangeBounds.
     */
    private fun updateViewWithId(id: Int) {
        val changeBounds = ChangeBounds()
        changeBounds.interpolator = OvershootInterpolator()
        changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)
        changeBounds.duration = 1000

        TransitionManager.beginDelayedTransition(binding.activityLoginSelect, changeBounds)
        // Search mode moves the search bar, and the results below it, to the top.
        binding.guideHorizontal1.setGuidelinePercent(if (id == R.layout.activity_login_select_search) 0f else 0.4f)

        if (id == R.layout.activity_login_select_search) {
            // The fade helpers return a stream; subscribe() starts the animation.
            binding.containerSearch.ivSearch.fadeOut(fadeTime).subscribe()
            binding.containerSearch.btnCloseSearch.fadeIn(fadeTime).subscribe()
            binding.containerSearch.etSearch.hint = "All Jobs"
            binding.containerSearch.tvSearch.text = ""
            binding.containerSearch.tvSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.containerSearch.root.visibility = View.GONE

            // The fragment is added only once. Later entries into search mode just adjust the
            // hint.
            if (!jobSearchFragment.isAdded) {
                // Hides apply, login and logo while results are shown. The job search views still
                // follow presenter.isJobSearchEnabled.
                updateLayoutsVisibility(false, false, false)

                val args = Bundle()
                args.putInt("zipcode", zipCode)
                args.putBoolean("iszipcode", isEnteredZipCode())

                jobSearchFragment.arguments = args
                val fragmentManager = supportFragmentManager
                fragmentManager.beginTransaction()
                    .addToBackStack(JobSearchFragment::class.java.toString())
                    .add(R.id.container_js, jobSearchFragment)
                    .commitAllowingStateLoss()
            } else {
                // "All Jobs" typed as text is turned back into the hint, so it is not searched as
                // a keyword.
                if (binding.containerSearch.etSearch.text.toString() == "All Jobs") {
                    //clear the text and show All Jobs as hint instead
                    binding.containerSearch.etSearch.setText("")
                    binding.containerSearch.etSearch.hint = "All Jobs"
                }
            }

            changeBackgroundColor(ContextCompat.getColor(this, R.color.primary_dark))
        } else {
            changeBackgroundColor(ContextCompat.getColor(this, R.color.white_full))

            binding.containerSearch.tvSearch.fadeIn(fadeTime).subscribe()
            binding.containerSearch.ivSearch.fadeIn(fadeTime).subscribe()
            // The default label comes from LanguageManager under the "js_js" key.
            binding.containerSearch.tvSearch.text = LanguageManager.getInstance().getString("js_js")
            binding.containerSearch.tvSearch.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_search,
                0,
                0,
                0
            )
            binding.containerSearch.btnCloseSearch.fadeOut(fadeTime).subscribe()
            JobSearchUtils.hideKeyboard(binding.containerSearch.etSearch, this@LoginSelectActivity)
            binding.containerSearch.etSearch.hint = ""

            if (AppConfig.getAppName(Config.getInstance().appId) != AppName.staffmark) {
                binding.containerBranchSearch.visibility = View.GONE
            } else {
                binding.containerBranchSearch.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Back closes the innermost open layer first, in this order: lookup sheet, history, search
     * mode. Only on the plain default layout does it leave the activity.
     */
    override fun onBackPressed() {
        if (isPhoneNumberLookupModalVisible()) {
            closePhoneNumberLookupModal()
        } else if (historyOpened) {
            closeHistory()
        } else if (!defaultLayoutShown) {
            updateView()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only grantResults[0] is checked. It belongs to the first permission in requestPermissions'
     * batch, which is fine location whenever that was missing. A denial opens the zip dialog so a
     * search location can still be given.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == LOCATION_PERSMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // A location already set, for example from the zip dialog or Places, means no
                // fresh lookup here.
                if (currentLocation == null && LocationUtil.checkLocationPermission(this)) {
                    fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                        // Got last known location. In some rare situations this can be null.
                        currentLocation = location
                        defaultLocation = currentLocation

                        presenter.setCurrentLocation(currentLocation)
                        location?.let { jobSearchFragment.onLocationFound(it) }
                    }
                }
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                autoCompleteTextClick()
            }
        }
    }

    /**
     * activityContext is cleared only if it still points here, so a newer instance's reference
     * survives when an older one is destroyed.
     */
    override fun onDestroy() {
        presenter.removeView()
        if (activityContext === this) activityContext = null
        super.onDestroy()
    }

    /**
     * Results carrying both username and password extras trigger a login submit, whatever the
     * request code. 35209 results continue the registration chain. AUTOCOMPLETE_REQUEST_CODE
     * results take a picked place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Example: a registration screen returning username, password and orderId 42 stores 42 in
        // orderIdToPass, then submits the login. A provider login later forwards 42 to
        // ProviderMainActivity.
        if (data != null && data.hasExtra("username") && data.hasExtra("password")) {

            if (data.hasExtra("orderId")) {
                orderIdToPass = data.getLongExtra("orderId", 0)
            }

            loadingDialog?.show()
            FirebaseEventLogger.logEvent(this, mLoginBaseEvent + "submit_press", null)
            presenter.submitLogin(
                data.getStringExtra("username").toString(),
                data.getStringExtra("password").toString(),
                this
            )
        } else if (requestCode == 35209) {
            // After a marketplace is chosen: bold branded apps open the phone lookup. Otherwise
            // marketplace screeners show apply questions, then the marketplace apply URL is
            // opened, then RegisterActivity is started as a last resort.
            if (resultCode == SelectMarketplaceActivity.RESULT_CODE_OK_WITH_SELECTED_MARKETPLACE_DATA) {
                data?.let {
                    selectedMarketplaceApplyUrl = it.getStringExtra(SelectMarketplaceActivity.EXTRA_KEY_APPLY_URL)
                    selectedMarketplaceApplyExternalBrowser = it.getBooleanExtra(
                        SelectMarketplaceActivity.EXTRA_KEY_IS_EXTERNAL_BROWSER, false
                    );

                    if (it.getBooleanExtra("extra_bold_branded_app", false)) {
                        openPhoneNumberLookupModal()
                    } else {
                        val generalData = it.getParcelableExtra<GeneralData>(
                            SelectMarketplaceActivity.EXTRA_KEY_SCREENERS
                        )

                        generalData?.let {
                            showApplyQuestions(it)
                        } ?: run {
                            selectedMarketplaceApplyUrl?.apply {
                                openUrl(this, selectedMarketplaceApplyExternalBrowser!!)
                            } ?: run {
                                val registerIntent = Intent(this, RegisterActivity::class.java)

                                startActivityForResult(registerIntent, 35209)
                            }
                        }
                    }
                }
            } else if (resultCode == 102) {
                selectedMarketplaceApplyUrl?.apply {
                    openUrl(this, selectedMarketplaceApplyExternalBrowser!!)
                } ?: run {
                    val registerIntent = Intent(this, RegisterActivity::class.java)
                    registerIntent.putExtra("selectedMarketplaceApplyQuestionsWasSet", true)

                    startActivityForResult(registerIntent, 35209)
                }
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            // Only a place with coordinates changes anything. It becomes currentLocation, the
            // presenter's cached lists are cleared, and the fragment reloads jobs there with the
            // address filter marked as modified.
            if (resultCode == RESULT_OK) {
                data?.let {
                    val place = Autocomplete.getPlaceFromIntent(it)
                    val myLocation = Location("")

                    place.latLng?.apply {
                        myLocation.latitude = latitude
                        myLocation.longitude = longitude
                        currentLocation = myLocation

                        if (binding.containerSearch.etSearch.text.toString().isEmpty()) {
                            binding.containerSearch.etSearch.hint = "All Jobs"
                        }

                        // clear list of the cached presenter list
                        presenter.clearRecountedList()

                        presenter.clearLists()

                        presenter.setCurrentLocation(currentLocation)
                        jobSearchFragment.getJobsByLocation(myLocation)
                        jobSearchFragment.filterModified(FilterType.SEARCH_ADDRESS, null)
                    }
                }
            }
        }
    }

    /**
     * The dialog's location argument is ignored. Only the numeric zip code is kept and passed to
     * the fragment, then updateView toggles the mode. If the screen is already in search mode,
     * that toggle returns it to the default layout.
     */
    private fun autoCompleteTextClick() {
        ZipDialogFactory.createZipDialog(
            this,
            null,
            LanguageManager.getInstance().getString(R.string.job_search_ask_zipcode_postalcode),
            LanguageManager.getInstance().getString(R.string.zip_postal_code),
            LanguageManager.getInstance().getString(R.string.zip_postal_code),
            object : ZipDialogListener {
                override fun onZipProvided(location: Location?, zipcode: Int) {
                    zipCode = zipcode
                    jobSearchFragment.setZipCode(zipcode)

                    updateView()
                }

                // Rejecting the zip dialog leaves the screen as it is.
                override fun rejectZipCode() {
                }

            })
    }

    /**
     * OK on the welcome rationale opened by isFirstTimeRun.
     */
    override fun onOkClicked() {
        requestPermissions()
    }

    override fun onCancelClicked() {

    }

    override fun setCurrentState(state: String?) {
        selectedState = state
    }

    /**
     * Finishes the tracked instance, which is usually this one, so back from MainActivity does not
     * return here. The list is copied into an ArrayList because the parcelable-list extra needs
     * one.
     */
    override fun startRequesterMainActivity(parameter: String, list: List<StratusLocation>) {
        activityContext?.finish()

        val intent = Intent(this, MainActivity::class.java)
        intent.putParcelableArrayListExtra("user_locations", ArrayList(list))
        startActivity(intent)
    }

    /**
     * The "display_registration_message" flag is stored as the inverse of existingTalent, so only
     * new talent gets the message.
     */
    override fun startProviderMainActivity(status: Int, isStaffWorker: Boolean, isFirstLogin: Boolean, existingTalent: Boolean) {
        activityContext?.finish()

        DataManager.putBoolValueWithKey("display_registration_message", !existingTalent)

        val intent = Intent(this, ProviderMainActivity::class.java)
        intent.putExtra("user_status", status)
        intent.putExtra("is_staff_worker", isStaffWorker)
        intent.putExtra("is_first_login", isFirstLogin)
        intent.putExtra("orderId", orderIdToPass)

        intent.putExtra("PHONE_NUMBER_LOOKUP_EXISTING_TALENT", existingTalent)

        startActivity(intent)
    }

    override fun setupDynamicFilters(dynamicList: List<DynamicField>) {
    }

    override fun setSkillList(skills: List<String>) {
    }

    override fun startJobDetailsActivity(request: Request) {
    }

    /**
     * A BoldJobSearchItem is passed whole. Other items pass only their jobOrderId. An item with
     * neither opens the details screen without extras.
     */
    override fun startJobSearchDetailsActivity(item: JobSearchItem) {
        val intent = Intent(this, JobSearchDetailsActivity::class.java)

        when {
            item is BoldJobSearchItem -> {
                intent.putExtra("dynamic_js_item", item)
            }
            item.jobOrderId != null -> {
                intent.putExtra("externalJobId", item.jobOrderId)
            }
        }

        startActivity(intent)
    }

    override fun showSearchBar() {
    }

    /**
     * Clears the query and filters, stops the fragment's tasks and pops the back stack;
     * defaultLayoutShown is left unchanged.
     */
    override fun closeSearchMode() {
        showSearchBar()
        binding.containerSearch.etSearch.clearFocus()
        binding.containerSearch.etSearch.setText("")
        binding.containerSearch.etSearch.hint = ""
        jobSearchFragment.clearFilters(true)
        jobSearchFragment.stopTasks()
        supportFragmentManager.popBackStack()
    }

    /**
     * LAT_LNG must be among the requested fields; onActivityResult does nothing when the place has
     * no coordinates.
     */
    override fun startPlacesActivity() {
        val fields = mutableListOf(
            Place.Field.ID,
            Place.Field.NAME,
            Place.Field.LAT_LNG,
            Place.Field.ADDRESS,
            Place.Field.ADDRESS_COMPONENTS
        )
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
            .build(this)
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
    }

    override fun getMyCurrentLocation(): Location? {
        return currentLocation
    }

    /**
     * Starts registration without a phone number, so multi-marketplace apps go to marketplace
     * selection first.
     */
    override fun startApplyProcess() {
        debugPrint("::startApplyProcess", TAG, 7777)
        startRegistration()
    }

    private fun changeBackgroundColor(color: Int) {
        binding.activityLoginSelect.setBackgroundColor(color)
    }

    /**
     * The welcome rationale shows while the "firsttimerun" preference is still true. Afterwards
     * the flag is written false through DataManager.
     */
    private fun isFirstTimeRun() {
        val settings: SharedPreferences =
            getContext().getSharedPreferences("velvotia-android", Context.MODE_PRIVATE)

        firstTimeRun = settings.getBoolean("firsttimerun", true)

        if (firstTimeRun) {
            ViewUtil.showPermissionRationale(
                getContext(),
                this@LoginSelectActivity,
                LanguageManager.getInstance().getString(R.string.welcome_message)
            )
            setFirstTimeToFalse()
        }
    }

    private fun setFirstTimeToFalse() {
        DataManager.putBoolValueWithKey(
            "firsttimerun", false
        )
    }

    /**
     * Asks in one request only for permissions not yet granted, using LOCATION_PERSMISSION as the
     * request code. Example: on API 34 with nothing granted, five are requested: fine and coarse
     * location, write calendar, read media images and post notifications. If all are granted, no
     * request is made and onRequestPermissionsResult is not called.
     */
    private fun requestPermissions() {
        val permissions = mutableListOf<String>()
        //check location
        if (!permissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (!permissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        //check calendar
        if (!permissionGranted(this, Manifest.permission.WRITE_CALENDAR)) {
            permissions.add(Manifest.permission.WRITE_CALENDAR)
        }

        //check media images / write external storage
        val mediaPermission =
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE

        if (!permissionGranted(this, mediaPermission)) {
            permissions.add(
                if (Build.VERSION.SDK_INT < 33) Manifest.permission.WRITE_EXTERNAL_STORAGE else Manifest.permission.READ_MEDIA_IMAGES
            )
        }
        if (Build.VERSION.SDK_INT >= 33) {
            if (!permissionGranted(this, Manifest.permission.POST_NOTIFICATIONS)) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        //request permissions
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                LOCATION_PERSMISSION
            )
        }
    }

    /**
     * External URLs open in whatever app handles ACTION_VIEW. Otherwise the page opens in the
     * flyover web view titled with the apply string.
     */
    private fun openUrl(url: String, isExternalBrowser: Boolean) {
        if (isExternalBrowser) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } else {
            showFlyoverWebView(url, getString(R.string.login_select_apply), false, false)
        }
    }

    /**
     * Only data named "marketplace_screeners" opens ApplyQuestionsActivity. Any other data does
     * nothing, so the chain stops here.
     */
    private fun showApplyQuestions(screeners: GeneralData) {
        if (screeners.data_name == "marketplace_screeners") {
            val applyQuestionsActivity = Intent(this, ApplyQuestionsActivity::class.java)
            applyQuestionsActivity.putExtra("screeners", screeners)

            startActivityForResult(applyQuestionsActivity, 35209)
        }
    }

    /**
     * The three flags set apply, login and logo visibility. The search bar, history entry, job
     * search container and history frame ignore the flags and follow presenter.isJobSearchEnabled.
     */
    private fun updateLayoutsVisibility(
        isApplyButtonEnabled: Boolean,
        isLoginButtonEnabled: Boolean,
        isLogoEnabled: Boolean
    ) {
        debugPrint("::updateLayoutsVisibility, apply button: $isApplyButtonEnabled, job search: $isLogoEnabled", TAG, 7777)

        binding.btnApply.visibility = isApplyButtonEnabled.asVisibility()
        binding.btnLogin.visibility = isLoginButtonEnabled.asVisibility()
        binding.animImage.visibility = isLogoEnabled.asVisibility()
        val isJobSearchEnabled = presenter.isJobSearchEnabled().asVisibility()
        binding.containerSearch.root.visibility = isJobSearchEnabled
        binding.containerHistory.visibility = isJobSearchEnabled
        binding.containerJs.visibility = isJobSearchEnabled
        binding.frameLayoutHistory.visibility = isJobSearchEnabled
    }

    /**
     * A tapped recent search closes the history and searches its text, as typing it would.
     */
    fun searchHistoryItem(searchText: String) {
        closeHistory()
        binding.containerSearch.etSearch.setText(searchText)
        // In the default layout this acts like focusing the field, which opens search mode or the
        // zip dialog. In search mode it sends the search IME action to the field's editor-action
        // handling.
        if (defaultLayoutShown) {
            searchFieldFocusListener.onFocusChange(binding.containerSearch.etSearch, true)
        } else {
            binding.containerSearch.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
    }

    /**
     * Adds HistoryFragment over the screen on the back stack. It hides the history entry, content,
     * apply and login so only the history shows, and marks it open so back and closeHistory undo
     * it.
     */
    private fun searchForHistoryItem() {
        val fragmentManager = supportFragmentManager
        fragmentManager
            .beginTransaction()
            .addToBackStack(HistoryFragment().toString())
            .add(R.id.frame_layout_history, HistoryFragment())
            .commit()

        binding.containerHistory.visibility = View.GONE
        if (binding.containerContent.visibility == View.VISIBLE) {
            binding.containerContent.visibility = View.GONE
        }
        if (binding.btnApply.visibility == View.VISIBLE) {
            binding.btnApply.visibility = View.GONE
        }
        if (binding.btnLogin.visibility == View.VISIBLE) {
            binding.btnLogin.visibility = View.GONE
        }

        JobSearchUtils.hideKeyboard(binding.containerSearch.etSearch, this@LoginSelectActivity)
        historyOpened = true
    }
}
