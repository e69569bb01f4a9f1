/*
 * Runs a job search screen and its map: it picks a backend by app configuration, fetches jobs,
 * filters and orders them, geocodes their addresses into markers, and forwards login to a
 * LoginManager. addView must come first, since it creates the Geocoder, FilterPresenter and
 * LoginManager that the rest relies on; removeView detaches the screen and clears the Rx
 * subscriptions. Results go into searchList, then startGeocoding or restartGeocoding places the
 * jobs on Dispatchers.Default and pushes them to the screen. FilterPresenter filters searchList
 * and recountedList and reports back through the FilterScreen callbacks. setCurrentLocation fills
 * the location state behind distances, city ordering and error messages.
 */
package com.velvotia.serveturelibrary.jobsearch.presenter

import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Handler
import android.util.Log

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.velvotia.serveturelibrary.R
import com.velvotia.serveturelibrary.accessories.Disposables
import com.velvotia.serveturelibrary.accessories.DisposeBag
import com.velvotia.serveturelibrary.common.AddressHelper
import com.velvotia.serveturelibrary.dynamic.DynamicFieldsFactory
import com.velvotia.serveturelibrary.dynamic.model.dynamicFields.DynamicField
import com.velvotia.serveturelibrary.jobsearch.FilterState
import com.velvotia.serveturelibrary.jobsearch.base.BasePresenter
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJobLocation
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJobSearchHistory
import com.velvotia.serveturelibrary.jobsearch.model.FilterCategory
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchType
import com.velvotia.serveturelibrary.jobsearch.model.er.ERJobsearchResults
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSResult
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSSort
import com.velvotia.serveturelibrary.jobsearch.screen.FilterScreen
import com.velvotia.serveturelibrary.jobsearch.screen.JobSearchScreen
import com.velvotia.serveturelibrary.jobsearch.screen.LoginManagerScreen
import com.velvotia.serveturelibrary.jobsearch.server.bullhorn.BullhornServer
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSFilter
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSGetJobsReqestModel
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSGetJobsResponseModel
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSServer
import com.velvotia.serveturelibrary.jobsearch.server.rgs.RGSServer
import com.velvotia.serveturelibrary.jobsearch.server.shc.ShcJSGetJobsResponseModel
import com.velvotia.serveturelibrary.jobsearch.server.tempworks.TempWorksServer
import com.velvotia.serveturelibrary.jobsearch.util.JobSearchUtils
import com.velvotia.serveturelibrary.model.City
import com.velvotia.serveturelibrary.model.ListChoice
import com.velvotia.serveturelibrary.model.RealmAttribute
import com.velvotia.serveturelibrary.model.StratusLocation
import com.velvotia.serveturelibrary.model.response.AttributeListResponse
import com.velvotia.serveturelibrary.model.response.ConfigInfo
import com.velvotia.serveturelibrary.model.response.MobilePartner
import com.velvotia.serveturelibrary.provider.SessionManager
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.AppConfig
import com.velvotia.serveturelibrary.util.AppName
import com.velvotia.serveturelibrary.util.Config
import com.velvotia.serveturelibrary.util.Constants
import com.velvotia.serveturelibrary.util.DataManager
import com.velvotia.serveturelibrary.util.FirebaseEventLogger
import com.velvotia.serveturelibrary.util.LanguageManager
import com.velvotia.serveturelibrary.util.UninitializedException
import com.velvotia.serveturelibrary.util.UserAuth
import com.velvotia.serveturelibrary.util.appIsOneOf
import com.velvotia.serveturelibrary.util.debugPrint
import com.velvotia.serveturelibrary.util.getFromLocationAsync

import io.intercom.android.sdk.Intercom
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.KotlinNullPointerException

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

import retrofit2.Response

class LoginSelectPresenter(private val application: Application) : BasePresenter<JobSearchScreen>, FilterScreen, LoginManagerScreen, Disposables by DisposeBag() {

    /**
     * Created in addView with this presenter as its screen; submitLogin does nothing while it is
     * null.
     */
    private var loginManager: LoginManager? = null
    /**
     * Null before addView and after removeView. Every screen call goes through ?., so results that
     * arrive while it is null are dropped.
     */
    internal var screen: JobSearchScreen? = null
    /**
     * The current job list: cleared by deleteSearchList, filled by geocoding or backend results,
     * swapped by clusterClick and showAllPois, and handed to FilterPresenter by the filter
     * methods.
     */
    var searchList: MutableList<JobSearchItem> = mutableListOf()
    /**
     * Copy of searchList taken on the first cluster click and put back by showAllPois.
     */
    var defaultSearchList: List<JobSearchItem> = emptyList()
    /**
     * State code of the last geocoded location, or empty when none could be resolved. Empty makes
     * getRGSJobsAfterGeocoding show no result, and makes failed BH and dynamic searches show the
     * out-of-boundary message.
     */
    private var currentRegion = ""
    private var currentStateName = ""
    var allLoaded: Boolean = false
    /**
     * Locality of the last geocoded location. getBHJobs can use it as the city filter, and result
     * ordering compares each job's municipality against it.
     */
    private var currentCity: String? = null
    private var currentPostalCode: String? = null
    var sameState: List<JobSearchItem> = listOf()
    var differentState: List<JobSearchItem> = listOf()
    var cancel = false
    /**
     * Created in addView; while it is null, every geocoding step in this class is skipped.
     */
    internal var geocoder: Geocoder? = null
    /**
     * Last location given to setCurrentLocation; it is the reference point for distances whenever
     * no reference city is given.
     */
    internal var currentLocation: Location? = null
    /**
     * The address setCurrentLocation found for the last non-null location; null when none was found.
     */
    internal var currentAddress: Address? = null
    private var accountSID: String? = null
    private var authToken: String? = null
    private var url: String? = null
    /**
     * Set in addView. Methods that may run earlier check isInitialized and first report an
     * UninitializedException to Crashlytics.
     */
    lateinit var filterPresenter: FilterPresenter
    /**
     * Kept in step with FilterPresenter through setRecountedList and clearRecountedList, and
     * passed back to it on every filter call.
     */
    private var recountedList: MutableList<JobSearchItem> = mutableListOf()
    /**
     * Gate for dynamic JS responses. The dynamic branch of getJobs clears it before starting a new
     * request, and getJobsWithDynamicBaseUrl sets it again just before sending; while it is false,
     * handleGetJobsResponse ignores whatever arrives.
     */
    private val shouldProcessResponse = AtomicBoolean(true)
    private val bhPresenter = BHPresenter()
    private var rgsPresenter = RGSPresenter()
    private val commonPresenter = CommonPresenter(application.applicationContext)
    /**
     * The in-flight dynamic JS or SHC request, disposed by getJobs before the next one starts.
     */
    private var getJobsDisposable: Disposable? = null
    /**
     * Last Bold fetch, mapped to search items; applyLocalFilters works on this list, not on
     * searchList.
     */
    private var boldSearchResults: List<JobSearchItem> = listOf()

    init {
        FirebaseEventLogger.logEvent("login_select_presenter_created") { }
        ConfigInfo.saveHideAddress()
    }

    /**
     * Geocodes a job's location name to its first match, stores that point and its distance from
     * the reference on the job, and returns a marker. It returns null when the geocoder is
     * missing, the name has no match, or there is neither a reference city nor a current location.
     * The lookup blocks, so it is only called from calculateLocations, which runs on
     * Dispatchers.Default.
     */
    private val locationConverter: (JobSearchItem, City?) -> ExternalJobLocation? = { job, refCity ->
        geocoder?.getFromLocationName(job.getLocationName(), 1)?.let { addresses ->
            val jobLocation = addresses.firstOrNull()
                ?.let { LatLng(it.latitude, it.longitude) }

            // the reference city's coordinates win over the current location
            val refLocation = currentLocation
                ?.let { LatLng(it.latitude, it.longitude) }
                .let { currentLatLng -> refCity?.getCoordinates() ?: currentLatLng }

            debugPrint("::locationConverter, ref lat/lng: $refLocation", level = 7777)

            if (jobLocation != null && refLocation != null) {
                // countDistance may return null; the job still gets that value and the marker is
                // still built.
                val distance = filterPresenter.countDistance(jobLocation, refLocation)
                job.setLatLong(jobLocation)
                job.setDistance(distance)
                debugPrint("distance set for JOB ID ${job.getJobOrderId()}: $distance", level = 7777)

                ExternalJobLocation(
                    jobLocation,
                    job.getJobTitle() ?: "",
                    job.getOrderId() ?: 0L,
                    distance,
                    job
                )
            } else {
                null
            }
        }
    }

    /**
     * Order matters: the Geocoder must exist before FilterPresenter, which is built on it, and
     * filterPresenter.addView(this) registers this presenter for the FilterScreen callbacks
     * further down.
     */
    override fun addView(view: JobSearchScreen) {
        screen = view
        val geocoder = Geocoder(application, Locale.getDefault())
        this.geocoder = geocoder
        filterPresenter = FilterPresenter(geocoder, application)
        filterPresenter.addView(this)
        loginManager = LoginManager(this)
        checkForIntercomIntegration(application)
        checkForApplyButtonUrl()
    }

    /**
     * Sets up Intercom only when the default initial data has at least one mobile partner and
     * exactly one marketplace. A partner with id 5 supplies the key and app id from its partner
     * info; then an unidentified user is registered and the Intercom button is shown.
     */
    fun checkForIntercomIntegration(application: Application) {
        if (Config.getInstance().getDefaultInitialDataResponse() != null &&
                Config.getInstance().getDefaultInitialDataResponse().mobilePartners != null &&
                Config.getInstance().getDefaultInitialDataResponse().mobilePartners.size != 0 &&
                Config.getInstance().getDefaultInitialDataResponse().getMarketplaces() != null &&
                Config.getInstance().getDefaultInitialDataResponse().getMarketplaces().size == 1) {

            for (mobilePartner in Config.getInstance().getDefaultInitialDataResponse().mobilePartners) {
                if (mobilePartner.getPartnerId() == 5) {
                    val appKey = mobilePartner.getPartnerInfo()?.get("Android_apikey") as String
                    val appId = mobilePartner.getPartnerInfo()?.get("Android_appID") as String

                    Intercom.initialize(application, appKey, appId)
                    Intercom.client().registerUnidentifiedUser()
                    screen?.showIntercomButton()
                }
            }
        }

    }

    /**
     * Parses the JSON content of the app_settings general entry into a map on every call. Gson
     * reads JSON numbers into such a map as Double, which is why callers cast ids to Double before
     * toInt. Returns null when the entry or its content is missing.
     */
    private fun getAppSettings(): HashMap<String, Any>? {
        val gson = Gson()
        val appSettingsResponse = Config.getInstance().getDefaultInitialDataResponse().getGeneralName("app_settings")

        appSettingsResponse?.let { generalData ->
            generalData.getData_content()?.let { dataContent ->
                return gson.fromJson(dataContent, HashMap<String, Any>().javaClass)
            }
        }

        return null
    }

    /**
     * Does nothing without default initial data or an apply_url entry; otherwise hands the entry's
     * content and the external-browser flag to the screen.
     */
    fun checkForApplyButtonUrl() {
        if (Config.getInstance().getDefaultInitialDataResponse() != null) {
            val isExternalBrowser = ConfigInfo.shouldShowExternalBrowser()
            val generalData = Config.getInstance().getDefaultInitialDataResponse().getGeneralName("apply_url")

            generalData?.let { applyUrlData ->
                val applyUrl = applyUrlData.data_content
                screen?.setApplyButtonUrl(applyUrl, isExternalBrowser)
            }
        }
    }

    fun isJobSearchEnabled(): Boolean {
        val appSettings = getAppSettings()

        // A missing setting or a non-Boolean value counts as false.
        return appSettings?.get("is_job_search_enabled") as? Boolean ?: false
    }

    fun isBoldBrandedApp(): Boolean {
        val appSettings = getAppSettings()

        return appSettings?.get("bold_branded_app") as? Boolean ?: false
    }

    /**
     * Bold apps use partner 33. Otherwise, with several partners the app setting
     * job_search_mobile_partner_id picks one, giving null if it is unset or not found; with
     * exactly one partner that one is used; with none the result is null.
     */
    private fun getMobilePartner(): MobilePartner? {
        return when {
            isBold() -> {
                findMobilePartnerById(33)
            }
            else -> {
                val mobilePartnerId = getAppSettings()?.get("job_search_mobile_partner_id") as? Double

                when {
                    getMobilePartners().size > 1 -> {
                        mobilePartnerId?.toInt()?.let { findMobilePartnerById(it) }
                    }
                    getMobilePartners().isNotEmpty() -> {
                        getMobilePartners()[0]
                    }
                    else -> null
                }
            }
        }
    }

    /**
     * Radius values are picked by app name: gospindle gets a default of 200 and a maximum of 500,
     * gqr the default 30 with a maximum of 4000, and every other app 30 and 70.
     */
    fun getDefaultSearchRadius(): Int {
        return when (AppConfig.getAppName(Config.getInstance().getAppId())) {
            AppName.gospindle -> 200
            else -> 30
        }
    }

    fun getMaxSearchRadius(): Int {
        return when (AppConfig.getAppName(Config.getInstance().getAppId())) {
            AppName.gospindle -> 500
            AppName.gqr -> 4000
            else -> 70
        }
    }

    fun isCategoryEnabled(): Boolean {
        return when (AppConfig.getAppName(Config.getInstance().getAppId())) {
            AppName.gqr, AppName.staffmark -> false
            else -> true
        }
    }

    fun isBold(): Boolean {
        return when (AppConfig.getAppName(Config.getInstance().getAppId())) {
            AppName.reserve, AppName.avionte, AppName.worktron, AppName.thejobcenter -> true
            else -> false
        }
    }

    /**
     * Bold apps never show the remote toggle, and the apps listed below hide it as well.
     */
    fun isShowRemoteVisible(): Boolean {
        return when {
            isBold() -> false
            else -> when (AppConfig.getAppName(Config.getInstance().getAppId())) {
                AppName.gospindle, AppName.gqr, AppName.staffmark, AppName.shcweconnect, AppName.coworx -> false
                else -> true
            }
        }
    }

    fun isShowPayenabledEnabled(): Boolean {
        return when (AppConfig.getAppName(Config.getInstance().getAppId())) {
            AppName.gqr, AppName.shcweconnect, AppName.avionte, AppName.reserve -> false
            else -> true
        }
    }

    fun isShowCityEnabled(): Boolean {
        return when (AppConfig.getAppName(Config.getInstance().getAppId())) {
            AppName.shcweconnect -> false
            else -> true
        }
    }

    fun isShowClosestEnabled(): Boolean {
        return when (AppConfig.getAppName(Config.getInstance().getAppId())) {
            AppName.shcweconnect -> false
            else -> true
        }
    }

    /**
     * Hidden for staffmark; for every other app it follows is_job_search_enabled.
     */
    override fun isSearchBarEnabledLoginSelect(): Boolean {
        return !appIsOneOf(AppName.staffmark) && isJobSearchEnabled()
    }

    fun isSearchAddress(): Boolean {
        return when (AppConfig.getAppName(Config.getInstance().appId)) {
            else -> true
        }
    }

    fun isBH(): Boolean {
        return AppConfig.isBH()
    }

    /**
     * Unlike the other settings, a missing apply_button value counts as true.
     */
    fun isApplyButtonEnabled(): Boolean {
        val appSettings = getAppSettings()

        return appSettings?.get("apply_button") as? Boolean ?: true
    }

    override fun isSearchBarEnabled(): Boolean {
        // Reads job_search_bar_enabled from the chosen mobile partner's info; a missing partner or
        // key gives true.
        return getMobilePartner()?.getPartnerInfo()?.get("job_search_bar_enabled") as Boolean? ?: true
    }

    /**
     * Returns the choice list of the Position attribute only when the selected marketplace's
     * attributes loaded successfully and exactly one attribute has that display name; zero or
     * several matches give null.
     */
    fun getInitialAttributes(): ArrayList<ListChoice>? {
        if (Config.getInstance().getSelectedMarketplaceInitialAttributesResponse() != null && Config.getInstance().getSelectedMarketplaceInitialAttributesResponse().success) {
            val positionAttr = Config.getInstance().getSelectedMarketplaceInitialAttributesResponse().attrib_list?.filter { it.displayName == "Position" }
            return if (positionAttr != null && positionAttr.size == 1) {
                val position = positionAttr[0]
                position.choiceList as ArrayList<ListChoice>?
            } else {
                null
            }
        } else {
            return null
        }
    }

    fun saveSearch(searchText: String) {
        commonPresenter.saveSearch(searchText)
    }

    /**
     * Builds the dynamic filter controls. The partner's filters are parsed from partner info and
     * stored in ConfigInfo, then the realm attributes of the default marketplace are fetched, and
     * only those whose id is named by a filter become DynamicFields for the screen.
     */
    fun setUpDynamicFilter() {
        debugPrint("::setUpDynamicFilter", "LoginSelectPresenter", 777790)
        try {
            val params = mapOf(
                "realm_list" to listOf(RealmAttribute(18)),
                "marketplace_id" to Config.getInstance().getDefaultMarketplace().market_place_id
            )
            debugPrint("request params to get_realm_attribs: $params", "LoginSelectPresenter", 777791)
            val mobilePartner = getMobilePartner()
            debugPrint("Mobile partner: $mobilePartner", "LoginSelectPresenter", 777792)
            // Each entry is a Gson map, so attribute_id arrives as Double. A missing or mistyped
            // key makes the cast throw, and the outer catch prints it.
            val filters = (mobilePartner?.getPartnerInfo()?.get("filters") as? ArrayList<LinkedTreeMap<String, *>>)?.map {
                DynamicJSFilter(
                    it["output_name"] as String,
                    it["type"] as String,
                    it["attribute_id"] as Double,
                    it["output_type"] as String
                )
            }
            debugPrint("FILTERS needed from partner_info: $filters", "LoginSelectPresenter", 777793)
            ConfigInfo.dynamicJSFilters = filters
            // With no filters this is null, so no attribute passes the id check below.
            val attributeIds = filters?.map { it.attribute_id?.toInt() }

            // Request errors are only printed and leave the screen as it was.
            Server.getInstance().getRealmAttributes(null, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { it.printStackTrace() }
                .subscribe({ response: AttributeListResponse ->
                    debugPrint("get_realm_attribs response: $response", "LoginSelectPresenter", 777794)
                    if (response.isSuccess) {
                        val necessaryItems = response?.attributeList?.filter { attributeIds?.contains(it.attributeId) == true }
                        val dynamicFields = DynamicFieldsFactory.createFromActionAttributesForDynamicFilter(necessaryItems)
                        debugPrint("necessaryItems: $necessaryItems, dynamicFields: $dynamicFields", "LoginSelectPresenter", 777794)
                        screen?.setupDynamicFilters(dynamicFields)
                    }
                }, {})
                .addTo(disposeBag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the search to the backend chosen by the app's AppName ordinal. The getBHJobs branch
     * needs textSearch and does nothing when it is null, and ordinals 55, 30, 72 and 94 do nothing
     * at all. Any other app takes the dynamic JS path, but only when ConfigInfo enables it and
     * textSearch is non-null.
     */
    fun getJobs(
        skip: Int,
        take: Int,
        sortBy: Int,
        countryCode: Int,
        distance: Int?,
        textSearch: String?,
        latitude: Double?,
        longitude: Double?,
        postalCode: Int?,
        withFilter: Boolean,
        filterPay: Int?,
        filterCity: City?,
        filterClosest: Boolean?,
        showRemoteJobs: Boolean?,
        dynamicFilters: List<DynamicField>? = null,
        filterCurrentLocation: Boolean? = true
    ) {
        // branches are keyed by the AppName ordinal
        when (AppConfig.getAppName(Config.getInstance().appId).ordinal) {
            7 -> {
                getTWJobs(skip, take, sortBy, countryCode, distance, textSearch, latitude, longitude, postalCode, withFilter)
            }
            53 -> {
                getERJobs()
            }
            38, 67, 15, 21, 9, 22, 14, 49, 44, 50, 70, 47 -> {
                textSearch?.let {
                    getBHJobs(it, withFilter, filterPay, filterCity, filterClosest, showRemoteJobs ?: false, dynamicFilters, distance, filterCurrentLocation)
                }
            }
            2 -> {
                getRGSJobs(0, textSearch, latitude, longitude)
            }
            55, 30, 72, 94 -> {
            }
            else -> {
                if (ConfigInfo.isDynamicJSEnabled() && textSearch != null) {
                    // Cancels the previous request and blocks any response already on its way, so
                    // an older search cannot replace the new one's results.
                    getJobsDisposable?.dispose()
                    shouldProcessResponse.set(false)
                    getJobsWithDynamicBaseUrl(skip, take, sortBy, countryCode, distance, textSearch, latitude, longitude, postalCode, withFilter, filterPay, filterCity, filterClosest, true, dynamicFilters)
                }
            }
        }
    }

    /**
     * Reads the partner's base_url, authorization and filters, maps the screen's dynamic field
     * values onto query parameters and posts one request. Base URL and authorization are stored in
     * DataManager, and the authorization is read back from there for the call. With no base URL
     * stored nothing is sent and shouldProcessResponse stays false.
     */
    private fun getJobsWithDynamicBaseUrl(
        skip: Int,
        take: Int,
        sortBy: Int,
        countryCode: Int,
        distance: Int?,
        textSearch: String?,
        latitude: Double?,
        longitude: Double?,
        postalCode: Int?,
        withFilter: Boolean,
        filterPay: Int?,
        filterCity: City?,
        filterClosest: Boolean?,
        showRemoteJobs: Boolean?,
        dynamicFilters: List<DynamicField>? = null
    ) {
        try {
            val mobilePartner = getMobilePartner()
            val baseUrl = mobilePartner?.getPartnerInfo()?.get("base_url") as String?
            DataManager.putStringValueWithKey("dyanmic_js_base_url", baseUrl)
            val authorization = mobilePartner?.getPartnerInfo()?.get("authorization") as String?
            DataManager.putStringValueWithKey("dynamic_js_auth", authorization)
            val filters = (mobilePartner?.getPartnerInfo()?.get("filters") as? ArrayList<LinkedTreeMap<String, *>>)?.map {
                DynamicJSFilter(
                    it["output_name"] as String,
                    it["type"] as String,
                    it["attribute_id"] as Double,
                    it["output_type"] as String
                )
            }
            ConfigInfo.dynamicJSFilters = filters
            var stateName: String? = null
            val queryParams = HashMap<String, Any>()
            // Each field that has a value is sent under the output_name of the filter whose
            // attribute_id matches its own; a field with no matching filter goes in under a null
            // key. For shcweconnect the radius field is never sent.
            dynamicFilters?.forEach { dynamicField ->
                if (appIsOneOf(AppName.shcweconnect) && dynamicField.getName() == "radius") {
                    return@forEach
                }

                val filter = filters?.find { it.attribute_id?.toInt() == dynamicField.getAttributeId() }
                val value = dynamicField.getDefaultTypeValue()

                if (value != null) {
                    // SHC default exception for filters. DynamicValue should not be happen for these two filters
                    if (appIsOneOf(AppName.shcweconnect) && dynamicField.getName() == "shc_jsa_weekly_pay" && value.toString() == "0") {
                        // skip it
                    } else if (appIsOneOf(AppName.shcweconnect) && dynamicField.getName() == "shc_jsa_contract_length" && value.toString() == "1") {
                        // skip it
                    } else {
                        // The state field is not a query parameter: its value is turned into an
                        // abbreviation and sent as stateName, which also updates currentStateName.
                        // An empty abbreviation becomes null.
                        if (dynamicField.getName() == "state") {
                            stateName = JobSearchUtils.getStateAbbreviation(value.toString())?.takeIf { it.isNotEmpty() }
                            stateName?.let {
                                currentStateName = it
                            }
                        } else {
                            (queryParams as MutableMap<String?, Any>)[filter?.output_name] = value
                        }
                    }
                }
            }

            // The employee id is null when there is no current user.
            val getJobsModel = DynamicJSGetJobsReqestModel(
                SessionManager.getInstance().currentUser?.getExtEmployeeId()?.toInt(),
                latitude,
                longitude,
                distance,
                1,
                5000,
                queryParams,
                stateName
            )

            // A partner that sets job_search_bar_enabled to false hides the search bar; a missing
            // key leaves it shown.
            mobilePartner?.getPartnerInfo()?.get("job_search_bar_enabled")?.let {
                if (!(it as Boolean)) {
                    screen?.hideSearchBar()
                }
            }

            if (!DataManager.stringValueWithKey("dyanmic_js_base_url").isNullOrEmpty()) {
                screen?.showBottomSheetLoading()
                screen?.setFooterItem(isLoading = true)
                // The gate opens again only here, right before the new request, so its response
                // gets processed.
                shouldProcessResponse.set(true)

                when {
                    // shcweconnect goes through the main Server with the user's token; every other
                    // app uses the dynamic JS interface with the stored authorization. Both feed
                    // handleGetJobsResponse, and both only print errors.
                    appIsOneOf(AppName.shcweconnect) -> {
                        getJobsDisposable = Server.getInstance().getShcJobs(UserAuth.getAuthToken(application.applicationContext), getJobsModel)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        { shcModelResponse ->
                                            val dynamicJSModel = shcModelResponse.body() as ShcJSGetJobsResponseModel?
                                            handleGetJobsResponse(shcModelResponse, dynamicJSModel?.getResults(), filterPay, filterCity, filterClosest)
                                        },
                                        { t -> t.printStackTrace() }
                                ).addTo(disposeBag)
                    }
                    else -> {
                        getJobsDisposable = DynamicJSServer.getDynamicJSNetworkInterface()
                                ?.getJobs(DataManager.stringValueWithKey("dynamic_js_auth"), getJobsModel)
                                ?.subscribeOn(Schedulers.io())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe(
                                        { dynamicJSModelResponse ->
                                            val dynamicJSModel = dynamicJSModelResponse.body() as DynamicJSGetJobsResponseModel?
                                            handleGetJobsResponse(dynamicJSModelResponse, dynamicJSModel, filterPay, filterCity, filterClosest)
                                        },
                                        { t -> t.printStackTrace() }
                                )?.addTo(disposeBag)
                    }
                }
            }
        } catch (ee: KotlinNullPointerException) {
            Log.d("", "")
        }
    }

    /**
     * Ignored while shouldProcessResponse is false. On success with orders, the list is cleared,
     * filtered by FilterPresenter, reordered and sent to geocoding and the screen. A failed
     * response shows the out-of-boundary message when no region is known, and the server's message
     * otherwise.
     */
    private fun handleGetJobsResponse(response: Response<*>, dynamicJSModel: DynamicJSGetJobsResponseModel?, filterPay: Int?, filterCity: City?, filterClosest: Boolean?) {
        if (shouldProcessResponse.get()) {
            if (response.isSuccessful) {
                dynamicJSModel?.getOrders()?.let {
                    deleteSearchList()
                    val filteredSearchList = filterPresenter.filterSearchResult(it, filterPay, filterCity, filterClosest ?: false)
                    // sortedBy on a Boolean puts false before true and keeps the original order
                    // otherwise, so jobs in currentCity move to the end. Example: [A in another
                    // city, B in currentCity, C in another city] becomes [A, C, B].
                    val orderByCity = ArrayList(filteredSearchList.sortedBy { job -> job.getMunicipality() == currentCity })
                    val orderByPostalCode = ArrayList(orderByCity.sortedBy { job -> job.getPostalCode() == currentPostalCode })
                    // Geocoding appends each placed job to searchList, which deleteSearchList has
                    // just emptied.
                    startGeocoding(orderByCity)
                    screen?.loadJobs(orderByCity)
                    screen?.saveSearch()
                    screen?.loadCities(filterPresenter.mapCities(orderByCity))
                }
            } else {
                if (currentRegion.isEmpty()) {
                    screen?.showMessage("This Location is outside the search boundary. Please open the Filters and choose a different location")
                    screen?.showNoResult()
                } else {
                    screen?.showMessage(response.message())
                }
            }
        }
    }

    /**
     * Runs only while searchList is empty, so a call made after results have arrived is ignored.
     * One request goes out per marketplace id and zip waits for all of them; if any request fails,
     * only the error is printed.
     */
    private fun getERJobs() {
        if (searchList.isEmpty()) {
            deleteSearchList()
            getMarketplaceIds().map { marketplaceId ->
                Server.getInstance().getERJobs(UserAuth.getAuthToken(application.applicationContext), mapOf("market_place_id" to marketplaceId))
            }
                .let { calls ->
                    Observable.zip(calls) { it }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result ->
                                val responses = result.map { it as Response<ERJobsearchResults> }.toMutableList()
                                // Matching ER jobs are placed on the map on Dispatchers.Default.
                                // Once placement ends, cities are loaded on Main and searchList is
                                // replaced by the whole matching list, including jobs that were
                                // not placed.
                                getJobSearchItemsFromER(responses).run {
                                    restartGeocoding {
                                        loadJobsLocations(this@run)
                                        launch(Dispatchers.Main) {
                                            screen?.loadCities(filterPresenter.mapCities(this@run))
                                            searchList = this@run
                                        }
                                    }
                                }
                            },
                            { it.printStackTrace() }
                        ).addTo(disposeBag)
                }
        }
    }

    /**
     * Signed in: only the first marketplace of the selected marketplace's data, and first() throws
     * if that list is empty. Signed out: every default marketplace.
     */
    private fun getMarketplaceIds(): MutableList<Int> {
        return mutableListOf<Int>().apply {
            if (UserAuth.isLoggedIn(application.applicationContext)) {
                add(Config.getInstance().getSelectedMarketplaceInitialDataResponse().market_place_list.first().market_place_id)
            } else {
                Config.getInstance().getDefaultInitialDataResponse().getMarketplaces().map { it.market_place_id }.let { addAll(it) }
            }
        }
    }

    /**
     * Keeps only ER results whose department id is listed in the job search partner's
     * auto_job_mapping; a response without a body adds nothing.
     */
    private fun getJobSearchItemsFromER(list: MutableList<Response<ERJobsearchResults>>): ArrayList<JobSearchItem> {
        return ArrayList<JobSearchItem>().apply {
            list.forEach { jobSearchResult ->
                jobSearchResult.body()?.results?.forEach { erResult ->
                    val job = erResult.toModel(JobSearchType.ER)
                    val departmentId = erResult.department?.id?.toString()

                    // add job if it matches one of the configured department IDs
                    if (isMatchingERDepartmentId(brandCode = departmentId)) add(job)
                }
            }
        }
    }

    private fun isMatchingERDepartmentId(brandCode: String?): Boolean {
        val jobSearchMobilePartnerId = getAppSettings()?.get("job_search_mobile_partner_id") as? Double
        val jobSearchMobilePartner = jobSearchMobilePartnerId?.toInt()?.let { findMobilePartnerById(it) }

        if (jobSearchMobilePartner != null) {
            val jobMapping = jobSearchMobilePartner.getPartnerInfo()?.get("auto_job_mapping") as ArrayList<LinkedTreeMap<String, *>>

            jobMapping.forEach {
                it.forEach { (_, values) ->
                    if ((values as? ArrayList<Double>)?.contains(brandCode?.toDouble()) == true) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Searches the partners from getMobilePartners; null when none has the id.
     */
    fun findMobilePartnerById(partnerId: Int): MobilePartner? {
        return getMobilePartners().find { it.getPartnerId() == partnerId }
    }

    /**
     * Prefers the selected marketplace's data and falls back to the default data when no
     * marketplace is selected.
     */
    private fun getMobilePartners(): List<MobilePartner> {
        return if (Config.getInstance().getSelectedMarketplaceInitialDataResponse() != null) {
            Config.getInstance().getSelectedMarketplaceInitialDataResponse().mobilePartners
        } else {
            Config.getInstance().getDefaultInitialDataResponse().mobilePartners
        }
    }

    /**
     * A postal code is sent only when latitude or longitude is missing, and the label "All Jobs"
     * becomes an empty search. On success the list is cleared, and unless withFilter is set the
     * items are geocoded and their cities loaded. Loading is hidden after any response, but not
     * after a network error.
     */
    private fun getTWJobs(
        skip: Int,
        take: Int,
        sortBy: Int,
        countryCode: Int,
        distance: Int?,
        textSearch: String?,
        latitude: Double?,
        longitude: Double?,
        postalCode: Int?,
        withFilter: Boolean
    ) {
        var searchText = textSearch
        val zipCode = if (latitude != null && longitude != null) {
            null
        } else {
            postalCode
        }

        if (textSearch == "All Jobs")
            searchText = ""

        screen?.showBottomSheetLoading()

        TempWorksServer.getInterface()?.getJobs(skip, take, sortBy, countryCode, distance, searchText, latitude, longitude, zipCode)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    if (it.isSuccessful) {
                        it.body()?.data?.let { items ->
                            cancel = false
                            deleteSearchList()
                            if (!withFilter) {
                                startGeocoding(items as ArrayList<JobSearchItem>)
                                screen?.loadCities(filterPresenter.mapCities(items))
                            }
                        }
                    } else {
                        screen?.showMessage(it.message())
                    }
                    screen?.hideLoading()
                },
                {
                    it.printStackTrace()
                }
            )?.addTo(disposeBag)
    }

    /**
     * Builds the BH query from the search text, remote flag, extra filters and a city, fetches
     * jobs for the current marketplace, then filters, reorders and geocodes them the way
     * handleGetJobsResponse does, and also loads categories.
     */
    private fun getBHJobs(
        searchText: String,
        withFilter: Boolean,
        filterPay: Int?,
        filterCity: City?,
        filterClosest: Boolean?,
        showRemoteJobs: Boolean,
        extraFilters: List<DynamicField>?,
        distance: Int?,
        filterCurrentLocation: Boolean? = true
    ) {
        screen?.showBottomSheetLoading()
        screen?.setFooterItem(isLoading = true)

        // Ignore showRemoteJobs toggle for GQR
        val showRemote = when (AppConfig.getAppName(Config.getInstance().appId)) {
            AppName.gqr -> false
            else -> showRemoteJobs
        }

        // The filter city wins; otherwise currentCity is used only when filterCurrentLocation is
        // true. Example: filterCity null and filterCurrentLocation false gives no city at all.
        val cityName = filterCity?.getName() ?: if (filterCurrentLocation == true) currentCity else null

        val query = bhPresenter.createFullQueryString(searchText, showRemote, extraFilters, cityName)

        // The selected marketplace's id is used when one is selected, otherwise the default
        // marketplace's, sent as a string.
        val marketPlaceId = if (Config.getInstance().getSelectedMarketplaceInitialDataResponse() != null) {
            mapOf("market_place_id" to Config.getInstance().getSelectedMarketplace().getID().toString())
        } else {
            mapOf("market_place_id" to Config.getInstance().getDefaultMarketplace().market_place_id.toString())
        }

        debugPrint("::getBHJobs", "LoginSelectPresenter", 7777)

        val fields = bhPresenter.createFieldsString(getMobilePartner()?.getPartnerInfo()?.get("job_search_category_filter"))

        BullhornServer.getBullHornRestNetworkInterface().getJobs(marketPlaceId, query, fields, 0, 200)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    if (it.isSuccessful) {
                        it.body()?.let {
                            it.results?.let {
                                it.data?.let { items ->
                                    cancel = false
                                    deleteSearchList()
                                    if (!::filterPresenter.isInitialized) FirebaseCrashlytics.getInstance().recordException(UninitializedException("LoginSelectPresenter.getBHJobs().lambda", "filterPresenter"))
                                    // When remote jobs are shown, FilterPresenter gets a null
                                    // distance, so the distance limit is not passed on.
                                    val filteredSearchList = if (showRemoteJobs) {
                                        filterPresenter.filterSearchResult(items, filterPay, filterCity, filterClosest ?: false, null)
                                    } else {
                                        filterPresenter.filterSearchResult(items, filterPay, filterCity, filterClosest ?: false, distance)
                                    }
                                    val orderByCity = ArrayList(filteredSearchList.sortedBy { job -> job.getMunicipality() == currentCity })
                                    val orderByZip = ArrayList(orderByCity.sortedBy { job -> job.getPostalCode() == currentPostalCode })

                                    startGeocoding(orderByCity)
                                    screen?.loadJobs(orderByCity)
                                    screen?.saveSearch()
                                    screen?.loadCategories(filterPresenter.mapCategories(orderByCity))
                                    screen?.loadCities(filterPresenter.mapCities(orderByCity))
                                }
                            }
                        }
                        Log.d("Bullhorn", "success")
                    } else {
                        if (currentRegion.isEmpty()) {
                            screen?.showMessage("This Location is outside the search boundary. Please open the Filters and choose a different location")
                            screen?.showNoResult()
                        } else {
                            screen?.showMessage(it.message())
                        }
                    }
                },
                {
                    it.printStackTrace()
                }
            )?.addTo(disposeBag)
    }

    /**
     * The one geocoding coroutine currently running; starting a new one cancels it first.
     */
    private var loadJobsLocation: Job? = null
        private set

    /**
     * Cancelling the previous job stops its loop at the next job, and its appends to searchList,
     * which run on the main thread, are dropped.
     */
    private fun startGeocoding(orderedList: ArrayList<JobSearchItem>) {
        loadJobsLocation?.cancel()
        // The new job runs in its own CoroutineScope, and removeView does not cancel it; only the
        // next start or restart does.
        loadJobsLocation = loadJobsLocationsObservable(orderedList)
    }

    /**
     * Cancels the running geocoding and runs block in its place on Dispatchers.Default, where an
     * exception is printed instead of ending the app.
     */
    private fun restartGeocoding(block: suspend CoroutineScope.() -> Unit) {
        loadJobsLocation?.cancel()
        loadJobsLocation = GlobalScope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, e -> e.printStackTrace() }, block = block)
    }

    /**
     * Resolves a state and a postal code before searching. With coordinates, the point is reverse
     * geocoded into up to INVERSE_GEOCODING_MAX_RESULTS addresses; without them, currentRegion,
     * currentPostalCode and currentLocation are used as they stand.
     */
    private fun getRGSJobs(
        erecruitId: Int,
        searchText: String?,
        latitude: Double?,
        longitude: Double?
    ) {
        screen?.showBottomSheetLoading()
        screen?.setFooterItem(isLoading = false)

        var query = searchText
        if (searchText == "All Jobs")
            query = ""
        val postalCode = currentPostalCode
        var location: Location? = currentLocation

        if (latitude != null && longitude != null) {
            location = Location("").apply {
                setLatitude(latitude)
                setLongitude(longitude)
            }

            // With no geocoder nothing further happens and the loading state stays on screen.
            geocoder?.let { coder ->
                coder.getFromLocationAsync(
                    latitude,
                    longitude,
                    INVERSE_GEOCODING_MAX_RESULTS,
                    { addresses ->
                        val addressWithPostalCode = addresses.firstOrNull { it.postalCode != null }

                        // First choice is an address that carries a postal code; its admin area is
                        // turned into a state code, falling back to currentRegion.
                        if (addressWithPostalCode != null) {
                            val state = AddressHelper.convertStateNameToCode(addressWithPostalCode.adminArea) ?: currentRegion
                            getRGSJobsAfterGeocoding(state, erecruitId, location, query, addressWithPostalCode.postalCode)
                        } else {
                            // maxAddressLineIndex above 0 means at least two lines. Their text is
                            // joined, each line followed by ", ", and geocoded forward to look for
                            // a postal code. With no such address the search runs with
                            // currentRegion and no postal code.
                            val addressWithLines = addresses.firstOrNull { it.maxAddressLineIndex > 0 }

                            if (addressWithLines != null) {
                                // no postal code found, geocode the full address text again
                                val addressText = StringBuilder().apply {
                                    for (i in 0..addressWithLines.maxAddressLineIndex) {
                                        append(addressWithLines.getAddressLine(i))
                                        append(", ")
                                    }
                                }.toString()

                                geocoder?.getFromLocationAsync(
                                    addressText,
                                    INVERSE_GEOCODING_MAX_RESULTS,
                                    { foundAddresses ->
                                        val foundAddress = foundAddresses.firstOrNull { it.postalCode != null }
                                        val state = foundAddress?.let { AddressHelper.convertStateNameToCode(it.adminArea) } ?: currentRegion
                                        getRGSJobsAfterGeocoding(state, erecruitId, location, query, foundAddress?.postalCode)
                                    },
                                    {
                                        screen?.showNoResult()
                                        screen?.showMessage("We are validating credentials. Wait a second and try again.")
                                    }
                                )
                            } else {
                                getRGSJobsAfterGeocoding(currentRegion, erecruitId, location, query, null)
                            }
                        }
                    },
                    {
                        screen?.showNoResult()
                        screen?.showMessage("We are validating credentials. Wait a second and try again.")
                    }
                )
            }
        } else {
            getRGSJobsAfterGeocoding(currentRegion, erecruitId, location, query, postalCode)
        }
    }

    /**
     * An empty state shows no result and clears the list. Otherwise the RGS search is posted with
     * a fixed 70-mile radius, and a missing brand id stops it with a message. The response is
     * processed on a new thread and the results are shown on Main.
     */
    private fun getRGSJobsAfterGeocoding(state: String, erecruitId: Int, currentLocation: Location?, query: String?, postalCode: String?) {
        if (state.isNotEmpty()) {
            val params = hashMapOf<String, Any?>(
                "eRecruitId" to erecruitId,
                "keywords" to query,
                "postalCode" to postalCode,
                "distanceInMiles" to 70,
                "Sort" to listOf(RGSSort(null, null, 3, null))
            )

            val brandId = Config.getInstance().getBrandId(application.applicationContext) ?: run {
                screen?.showNoResult()
                screen?.showMessage("We are validating credentials. Wait a second and try again.")
                return
            }

            RGSServer.getRGSNetworkInterface()
                    ?.search(DataManager.stringValueWithKey(Constants.RGS_TOKEN), params, brandId)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(Schedulers.newThread())
                    ?.map { response ->
                        RGSResult().apply {
                            // On the worker thread, jobs the user already applied for are dropped,
                            // categories and cities are built, and distances from the given
                            // location are set. The presenter's searchList becomes the brand-code
                            // subset, while the RGSResult keeps the list from before the brand
                            // filter, and that is the list the screen receives.
                            if (response.isSuccessful) {
                                success = true
                                response.body()?.searchResults?.filterAppliedJobs()?.let {
                                    categories = filterPresenter.mapCategories(it)
                                    cities = filterPresenter.mapCities(it)
                                    searchList = it as ArrayList<JobSearchItem>
                                    val brandCodes = Config.getInstance().getBrandCode(application.applicationContext)

                                    rgsPresenter.calculateDistances(currentLocation, state, it)

                                    this@LoginSelectPresenter.searchList = rgsPresenter.filterByBrandCodes(it, brandCodes)
                                }
                            } else {
                                message = response.message()
                            }
                        }
                    }
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(
                        {
                            if (it.success) {
                                it.searchList?.let { list -> screen?.loadResults(list, false) }
                                screen?.loadCategories(it.categories)
                                screen?.loadCities(it.cities)
                                screen?.saveSearch()
                            } else {
                                it.message?.let { screen?.showMessage(it) }
                                screen?.showNoResult()
                            }
                        },
                        {
                            // Network and processing errors show the translated job_search_error
                            // text and are recorded to Crashlytics.
                            screen?.showMessage(LanguageManager.getInstance().getString(R.string.job_search_error))
                            FirebaseCrashlytics.getInstance().recordException(it)
                        }
                    )
                    ?.addTo(disposeBag)
        } else {
            screen?.showNoResult()
            deleteSearchList()
        }
    }

    /**
     * Delegates to FilterPresenter with the current searchList and recountedList. Any exception,
     * including lateinit access before addView, is recorded to Crashlytics and logged instead of
     * thrown.
     */
    fun filterList(
        filterPay: Int?,
        filterCity: City?,
        filterRadius: Int?,
        filterClosest: Boolean?,
        filterCategory: FilterCategory?,
        erecruitId: Int?,
        currentLocation: Location?,
        filterOnlyQualified: Boolean? = false
    ) {
        try {
            if (!::filterPresenter.isInitialized) FirebaseCrashlytics.getInstance().recordException(UninitializedException("LoginSelectPresenter.filterList()", "filterPresenter"))
            filterPresenter.filterList(filterPay, filterCity, filterRadius, filterClosest, filterCategory,
                    searchList, recountedList, erecruitId, currentLocation, filterOnlyQualified)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("", e.toString())
        }
    }

    /**
     * Applied order ids are stored as a string set under "employee.id." plus the employee id, so
     * ids are compared as strings and a job with no order id is compared as "null". With no
     * employee id the list comes back unchanged.
     */
    private fun List<JobSearchItem>.filterAppliedJobs(): List<JobSearchItem> {
        val userEmployeeId = UserAuth.getUserEmployeeId(application.applicationContext)

        return if (userEmployeeId.isNotEmpty()) {
            val appliedJobIds = DataManager.stringSetWithKey("employee.id." + userEmployeeId, setOf())
            filter { it.getOrderId().toString() !in appliedJobIds }
        } else {
            this
        }
    }

    /**
     * Before addView this records the error and returns an empty list; otherwise it returns
     * FilterPresenter's filtered result for searchList.
     */
    fun returnFilteredList(
        filterPay: Int?,
        filterCity: City?,
        filterRadius: Int?,
        filterClosest: Boolean?,
        filterShowRemote: Boolean?,
        filterCategory: FilterCategory?,
        erecruitId: Int?,
        filterOnlyQualified: Boolean? = null
    ): List<JobSearchItem> {
        if (!::filterPresenter.isInitialized) {
            FirebaseCrashlytics.getInstance().recordException(UninitializedException("LoginSelectPresenter.returnFilteredList()", "filterPresenter"))
            return emptyList()
        } else {
            return filterPresenter.returnFilteredList(
                filterPay,
                filterCity, filterRadius,
                filterClosest, filterShowRemote,
                filterCategory,
                searchList, recountedList, null, erecruitId, filterOnlyQualified
            )
        }
    }

    /**
     * FilterPresenter callback: feeds the job titles to the search box suggestions and keeps the
     * list in filteredList.
     */
    override fun changeFilteredList(filteredList: List<JobSearchItem>) {
        if (!::filterPresenter.isInitialized) FirebaseCrashlytics.getInstance().recordException(UninitializedException("LoginSelectPresenter.changeFilteredList()", "filterPresenter"))

        screen?.setAutoCompleteItems(filterPresenter.mapTitles(filteredList))
        this.filteredList = filteredList
    }

    /**
     * FilterPresenter callback; the list is passed back to it on each later filter call.
     */
    override fun setRecountedList(recountedList: MutableList<JobSearchItem>) {
        this.recountedList = recountedList
    }

    override fun changeListByClosest(changedListByClosest: List<JobSearchItem>) {
        screen?.changeListByClosest(changedListByClosest)
    }

    /**
     * FilterScreen callback, passed straight on to the screen.
     */
    override fun filterList(filteredExternalJobs: List<JobSearchItem>, markerClicked: Boolean) {
        screen?.filterList(filteredExternalJobs, markerClicked)
    }

    /**
     * Last list reported through changeFilteredList.
     */
    var filteredList: List<JobSearchItem> = mutableListOf()

    /**
     * Filters the same way as returnFilteredList, then turns the result into map markers. Jobs
     * without a stored LatLng are dropped, a missing order id becomes 0 and a missing title an
     * empty string.
     */
    fun getFilteredLocationFromJobs(
        filterPay: Int?,
        filterCity: City?,
        filterRadius: Int?,
        filterClosest: Boolean?,
        filterShowRemote: Boolean?,
        filterCategory: FilterCategory?,
        erecruitId: Int?,
        filterOnlyQualified: Boolean? = null
    ): List<ExternalJobLocation> {
        if (!::filterPresenter.isInitialized) {
            FirebaseCrashlytics.getInstance().recordException(UninitializedException("LoginSelectPresenter.getFilteredLocationFromJobs()", "filterPresenter"))
            return emptyList()
        } else {
            return filterPresenter.returnFilteredList(
                filterPay,
                filterCity,
                filterRadius,
                filterClosest,
                filterShowRemote,
                filterCategory,
                searchList, recountedList, null, erecruitId, filterOnlyQualified
            ).mapNotNull { item ->
                val location = item.getLatLong()
                if (location != null) {
                    val orderId = item.getOrderId() ?: 0L
                    val jobTitle = item.getJobTitle() ?: ""
                    ExternalJobLocation(
                        location,
                        jobTitle,
                        orderId,
                        item.getDistance(),
                        item
                    )
                } else null
            }
        }
    }

    /**
     * True while defaultSearchList holds the list from before the first cluster click.
     */
    var alreadySavedDefaultList = false

    /**
     * Only the first click of a series saves the full list, so clicking cluster after cluster
     * still lets showAllPois return to the original results.
     */
    fun clusterClick(clusteredItems: List<JobSearchItem>) {
        if (!alreadySavedDefaultList) {
            defaultSearchList = searchList.toList()
            alreadySavedDefaultList = true
        }
        searchList.clear()
        searchList.addAll(clusteredItems)
    }

    /**
     * Does nothing when no list was saved or the saved list was empty, and in that case
     * alreadySavedDefaultList keeps its value.
     */
    fun showAllPois() {
        if (defaultSearchList.isNotEmpty()) {
            searchList.clear()
            searchList.addAll(defaultSearchList)
            alreadySavedDefaultList = false
        }
    }

    override fun clearRecountedList() {
        recountedList.clear()
    }

    fun getHistoryList(): ArrayList<ExternalJobSearchHistory> {
        return commonPresenter.getHistoryList()
    }

    /**
     * Skipped in super-hide-address mode. Otherwise each job is geocoded through
     * locationConverter, which also stores its point and distance, and all found markers go to the
     * screen at once. A geocoder exception ends the whole block, so the step that follows it in
     * getBoldJobs does not run.
     */
    private fun calculateLocations(externalJobs: List<JobSearchItem>, refCity: City?) {
        if (!DataManager.configInfo.isSuperHideAddress()) {
            val jobLocations = externalJobs.mapNotNull { job ->
                locationConverter(job, refCity)
            }

            screen?.loadJobsLocation(jobLocations)
        }
    }

    /**
     * Each call makes a fresh scope. The SupervisorJob gives the returned Job no parent, so only
     * cancelling that Job stops the work.
     */
    private fun loadJobsLocationsObservable(externalJobs: List<JobSearchItem>): Job {
        return CoroutineScope(SupervisorJob() + Dispatchers.Default)
                .launch { loadJobsLocations(externalJobs) }
    }

    /**
     * Places each job on the map. A cached location for the job's order id is used first;
     * otherwise the address is geocoded and the result cached, so a later load of the same job
     * skips the geocoder. Placed jobs are appended to searchList, on the main thread, and
     * placedJobs. A job is left out only when the geocoder is missing or its lookup throws.
     */
    private suspend fun loadJobsLocations(externalJobs: List<JobSearchItem>) {
        val placedJobs: ArrayList<JobSearchItem> = arrayListOf()

        debugPrint("::loadJobsLocations, current location: $currentLocation", level = 7777)
        val locationList = arrayListOf<ExternalJobLocation>()
        for (job in externalJobs) {
            yield()
            try {

                val jobTitle = job.getJobTitle().orEmpty()
                val orderId = job.getOrderId() ?: 0L
                // The cache is keyed by order id, so a job without one always goes through the
                // geocoder.
                val savedAddress = job.getOrderId()?.let { id ->
                    DataManager.getExternalJobLocation(id)
                }

                debugPrint("savedAddress: $savedAddress, distance: ${job.getDistance()}", level = 7777)

                if (savedAddress != null) {
                    // Zero counts as a missing distance here.
                    if (job.getDistance() == null || job.getDistance() == 0) {
                        // Have saved address but missing distance, thus let's calculate it
                        val current = currentLocation
                        // With no user location the marker is shown without a distance. If
                        // countDistance returns null, the job gets no marker but is still added to
                        // both lists below.
                        if (current != null) {
                            val distance = filterPresenter.countDistance(
                                LatLng(savedAddress.latitude, savedAddress.longitude),
                                LatLng(current.latitude, current.longitude)
                            )
                            distance?.let { newDistance ->
                                job.setDistance(newDistance)
                                job.setLatLong(LatLng(savedAddress.latitude, savedAddress.longitude))
                                job.getLatLong()?.let { location ->
                                    locationList.add(
                                        ExternalJobLocation(
                                            location,
                                            jobTitle,
                                            orderId,
                                            job.getDistance(),
                                            job
                                        )
                                    )
                                }
                                debugPrint("distance has been set to $newDistance", level = 7777)
                            }
                            if (distance == null) debugPrint("countDistance() returning null", level = 7777)
                        } else {
                            debugPrint("** NOT ** ADDED TO LOCATION LIST!!!", level = 7777)
                            job.setLatLong(savedAddress)
                            locationList.add(
                                ExternalJobLocation(
                                    savedAddress,
                                    jobTitle,
                                    orderId,
                                    null,
                                    job
                                )
                            )
                        }
                    } else {
                        debugPrint("ADDED TO LOCATION LIST!!!", level = 7777)
                        job.setLatLong(LatLng(savedAddress.latitude, savedAddress.longitude))
                        job.getLatLong()?.let { location ->
                            locationList.add(

                                ExternalJobLocation(
                                    location,
                                    jobTitle,
                                    orderId,
                                    job.getDistance(),
                                    job
                                )

                            )
                        }

                    }

                    withContext(Dispatchers.Main) { searchList.add(job) }
                    placedJobs.add(job)
                } else {
                    // The lookup text is street, city, region and postal code, as "<street>,
                    // <city> - <region> - <postal>". In super-hide-address mode the street is left
                    // out and the text starts with ", "; null parts appear as "null".
                    val addressToBeFound = (if (DataManager.configInfo.isSuperHideAddress()) "" else job.getAddressLine1()) +
                            ", " + job.getMunicipality() + " - " + job.getRegion() + " - " + job.getPostalCode()
                    val tempLatLong = job.getLatLong()
                    val current = currentLocation
                    // A job that already has a point gets a marker with a fresh distance before
                    // the geocoder is asked.
                    if (tempLatLong != null && current != null) {
                        filterPresenter.countDistance(tempLatLong, LatLng(current.latitude, current.longitude))?.let { distance ->
                            locationList.add(ExternalJobLocation(tempLatLong, jobTitle, orderId, distance, job))
                            job.setLatLong(job.getLatLong())
                            job.setDistance(distance)
                        }
                    }
                    // A null result, from a missing geocoder, leaves the job unplaced; an empty
                    // result still places it, without a marker or a cache entry.
                    val address = geocoder?.getFromLocationName(addressToBeFound, 1)
                    if (address != null) {
                        if (address.isNotEmpty()) {
                            address[0]?.let { location ->
                                val currentJobTitle = job.getJobTitle().orEmpty()
                                val currentOrderId = job.getOrderId() ?: 0L
                                // A distance of 0 is recomputed from the user location; any other
                                // value, null included, is kept and the marker uses it.
                                if (job.getDistance() == 0) {
                                    val userLocation = currentLocation
                                    if (userLocation != null) {
                                        filterPresenter
                                                .countDistance(LatLng(location.latitude, location.longitude), LatLng(userLocation.latitude, userLocation.longitude))?.let { distance ->
                                                    job.setLatLong(LatLng(location.latitude, location.longitude))
                                                    job.setDistance(distance)
                                                    locationList.add(
                                                        ExternalJobLocation(
                                                            LatLng(location.latitude, location.longitude),
                                                            currentJobTitle,
                                                            currentOrderId,
                                                            distance,
                                                            job
                                                        )
                                                    )
                                                    Log.d("jobsearch", "address lat: ${location.latitude}")
                                                }
                                    }
                                } else {
                                    job.setLatLong(LatLng(location.latitude, location.longitude))
                                    locationList.add(
                                        ExternalJobLocation(
                                            LatLng(location.latitude, location.longitude),
                                            currentJobTitle,
                                            currentOrderId,
                                            job.getDistance(),
                                            job
                                        )
                                    )
                                }
                                // Caches the point under the order id, so a later load of this job
                                // takes the savedAddress branch above.
                                job.getOrderId()?.let { id ->
                                    debugPrint("SAVE ADDRESS: $id. Remaining items: ${location.latitude - location.longitude})", "FILTER", level = 7777)
                                    DataManager.saveExternalJobLocation(id, LatLng(location.latitude, location.longitude))
                                }
                            }
                        }
                        withContext(Dispatchers.Main) { searchList.add(job) }
                        placedJobs.add(job)
                    }
                }
                // Jobs not placed so far in this run: the later ones in the list plus any that
                // were skipped.
                val theRest = externalJobs - placedJobs
                debugPrint("searchList: $searchList", level = 777717)
                debugPrint("placedJobs: $placedJobs", level = 777717)
                debugPrint("theRest: $theRest", level = 777717)
                debugPrint("locationList: $locationList", level = 777717)

                // to avoid unnecessary calls, this is not checked on every single iteration.
                if (externalJobs.size > INVERSE_GEOCODING_MAX_JOBS) {
                    // Lists over INVERSE_GEOCODING_MAX_JOBS jobs are pushed in batches. While
                    // more than 21 jobs remain, a push happens only at every 20th index, and only
                    // once both lists hold at least two entries. With 21 or fewer left, a push
                    // follows every job. For 100 jobs, all placed, pushes happen at indexes 20, 40
                    // and 60, then at each index from 78 on.
                    if (theRest.size > 21) {
                        if (externalJobs.indexOf(job) % 20 == 0 && locationList.size > 1 && placedJobs.size > 1) {
                            screen?.loadResults(placedJobs, theRest.isNotEmpty())
                            screen?.loadJobsLocation(locationList)
                        }
                    } else {
                        screen?.loadResults(placedJobs, theRest.isNotEmpty())
                        screen?.loadJobsLocation(locationList)
                    }
                }
            } catch (e: java.lang.Exception) {
                // A failure on one job, geocoder errors included, is printed and the loop moves on
                // to the next job.
                e.printStackTrace()
            }
        }

        // Lists of up to INVERSE_GEOCODING_MAX_JOBS jobs get a single push after the loop, with no
        // "more to come" flag.
        if (externalJobs.size <= INVERSE_GEOCODING_MAX_JOBS) {
            screen?.loadResults(placedJobs, false)
            screen?.loadJobsLocation(locationList)
        }
    }

    /**
     * Clears the list and the map clusters together, so markers do not outlive their jobs.
     */
    fun deleteSearchList() {
        searchList.clear()
        screen?.deleteClusters()
    }

    /**
     * Resets the state-split lists and the loaded flag.
     */
    fun clearLists() {
        sameState = listOf<JobSearchItem>()
        differentState = listOf<JobSearchItem>()
        allLoaded = false
    }

    /**
     * Receive Current location from the view and calculate address
     * Store raw values to call from presenter layer
     */
    fun setCurrentLocation(location: Location?) {
        // Stored before geocoding, so distances use the new point even when no address is found.
        currentLocation = location
        location?.let {
            val addresses: List<Address>? = try {
                geocoder?.getFromLocation(it.latitude, it.longitude, 1)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            currentAddress = addresses?.firstOrNull()

            if (addresses?.isNotEmpty() == true) {
                // A state name that converts to a code sets currentRegion and currentStateName and
                // passes both to the BH presenter; one that does not clears the region and tells
                // the screen there is no current state.
                AddressHelper.convertStateNameToCode(addresses[0].adminArea)?.let { state ->
                    currentRegion = state
                    currentStateName = addresses[0].adminArea
                    bhPresenter.setCurrentRegion(currentRegion, currentStateName)
                } ?: run {
                    clearCurrentRegion()
                    screen?.setCurrentState(null)
                }

                // Postal code and city follow the first address even when its state could not be
                // converted. With no address, region, postal code and city all keep their old
                // values.
                currentPostalCode = addresses[0].postalCode
                currentCity = addresses[0].locality
                Log.d("7777", "currentCity has been set to: $currentCity")
            }
        }
    }

    fun setCurrentLocationByZip(zip: Int, onComplete: () -> Unit) {
        // Geocoding runs off the main thread; the location update and onComplete run on Main.
        // onComplete is called even when the zip finds no address or the lookup fails, in which
        // case the location stays unchanged.
        GlobalScope.launch(Dispatchers.Default) {
            // "%05d" pads to five digits, so 2134 becomes "02134".
            val addresses = runCatching { geocoder?.getFromLocationName("%05d".format(zip), 1) }.getOrNull()

            launch(Dispatchers.Main) {
                addresses?.firstOrNull()?.let { address ->
                    setCurrentLocation(Location("").apply {
                        latitude = address.latitude
                        longitude = address.longitude
                    })
                }
                onComplete()
            }
        }
    }

    private fun clearCurrentRegion() {
        currentRegion = ""
    }

    /**
     * Works only after addView has created the LoginManager; before that the call is ignored.
     */
    fun submitLogin(user: String, pw: String, context: Context) {
        if (loginManager != null) {
            loginManager?.submitLogin(user, pw, context)
        }
    }

    /**
     * LoginManagerScreen callbacks are passed on to the screen when one is attached.
     */
    override fun hideLoading() {
        if (screen != null) {
            screen?.hideLoading()
        }
    }

    override fun showLoading() {
        if (screen != null) {
            screen?.showLoading()
        }
    }

    override fun showMessage(message: String) {
        if (screen != null) {
            screen?.showMessage(message)
        }
    }

    override fun startProviderMainActivity(status: Int, isStaffWorker: Boolean, isFirstLogin: Boolean) {
        screen?.startProviderMainActivity(status, isStaffWorker, isFirstLogin)
    }

    override fun startRequesterMainActivity(parameter: String, list: List<StratusLocation>) {
        screen?.startRequesterMainActivity(parameter, list)
    }

    /**
     * Searches again after the user stops dragging the map. Each gesture-driven camera move
     * reposts the runnable after LOCATION_SEARCH_IDLE_DELAY, so only the last one fires and
     * searches at the camera target. Moves not started by a gesture never search, but onMapMove
     * runs for every move. Handler() binds to the calling thread's Looper, so this must be called
     * on a Looper thread such as main.
     */
    fun setupOnMapMoveSearch(googleMap: GoogleMap?, getJobsByLocation: ((Location) -> Unit), onMapMove: () -> Unit) {
        var lastSearchedLocation: Location? = null
        val handler = Handler()
        val cameraIdleRunnable = Runnable {
            googleMap?.cameraPosition?.target?.let { target ->
                lastSearchedLocation = Location("").apply {
                    latitude = target.latitude
                    longitude = target.longitude
                }
                lastSearchedLocation?.let(getJobsByLocation)
            }
        }

        googleMap?.run {
            var cameraMoveByUser = false
            // The reason given when the latest move started decides whether the move events that
            // follow count as user moves.
            setOnCameraMoveStartedListener { reason ->
                cameraMoveByUser = reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
            }
            setOnCameraMoveListener {
                if (cameraMoveByUser) {

                    handler.run {
                        removeCallbacks(cameraIdleRunnable)
                        postDelayed(cameraIdleRunnable, Constants.LOCATION_SEARCH_IDLE_DELAY)
                    }
                }
                onMapMove()
            }
        }
    }

    /**
     * Drops the screen and clears the Rx subscriptions; running geocoding coroutines are not
     * cancelled here.
     */
    override fun removeView() {
        screen = null
        disposeBag.clear()
    }

    /* *********************** */
    /* BOLD                    */
    /* *********************** */

    fun getBoldJobs(
        city: City?,
        refCity: City?,
        radius: Int?,
        payRate: Int?,
        keyword: String?,
        closest: Boolean,
        showRemote: Boolean,
        allJobs: Boolean = false
    ) {
        // Builds server parameters from the city, radius and keyword, and a FilterState from the
        // same map plus pay rate and reference city. After the fetch the jobs are geocoded,
        // filtered locally and shown.
        debugPrint("::getBoldJobs, called with ${city?.getName()}, $radius, $payRate", "LoginSelectPresenter", 7777)
        screen?.showBottomSheetLoading()

        val defaultParams = mutableMapOf<String, Any?>(
            "market_place_id" to Config.getInstance().getSelectedMarketplace().market_place_id,
            "resultsPerPage" to 200
        )
        // Snapshot taken before any filter is added, so an allJobs request sends only
        // market_place_id and resultsPerPage, while FilterState still holds the full filters.
        val allJobsParams = defaultParams.toMap()
        city?.let {
            defaultParams["city"] = it.getName()
            val state = it.getRegion()
            val zip = it.getPostalCode()
            if (state != null && state.isNotEmpty()) {
                defaultParams.put("state", state)
            }
            if (zip != null && zip.isNotEmpty()) {
                defaultParams.put("postalCode", zip)
            }
        }

        // Radius is sent only together with a postal code. Example: a city with a postal code and
        // radius 25 sends city, state, postalCode and radius 25; a city without a postal code
        // sends no radius, and applyLocalFilters then has none unless defaultRadius is set.
        radius?.let {
            if (defaultParams.containsKey("postalCode")) {
               defaultParams["radius"] = it
            }
        }

        keyword?.let {
            defaultParams["keywords"] = it
        }
        val otherFilterParams = mutableMapOf<String, Any>()
        payRate?.let {
            otherFilterParams["payRate"] = it
        }
        refCity?.let {
            otherFilterParams["refCity"] = it
        }

        // FilterState shares defaultParams, so applyLocalFilters sees the city and radius even for
        // an allJobs request.
        val filterState = FilterState(defaultParams, showRemote, closest, otherFilterParams)
        val params = if (allJobs) allJobsParams else defaultParams
        debugPrint("::getBoldJobs, PARAMS: $params", "LoginSelectPresenter", 7777)
        debugPrint("::getBoldJobs, FILTER STATE: $filterState", "LoginSelectPresenter", 7777)

        Server.getInstance().getBoldJobs(UserAuth.getAuthToken(application), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // When success is false nothing is passed to the screen.
                    if (it.success) {
                        it.results.jobs.let { jobs ->
                            boldSearchResults = jobs.map { job -> job.toSearchItem() }
                            debugPrint("boldSearchResults: ${boldSearchResults.size} items. refCity: $refCity", "LoginSelectPresenter", 7777)
                            // Each job is geocoded and given its distance on Dispatchers.Default
                            // first; only then are the local filters applied and the results shown
                            // on Main, because the radius filter and the closest sort need those
                            // distances.
                            restartGeocoding {
                                calculateLocations(boldSearchResults, refCity)
                                launch(Dispatchers.Main) {
                                    val returnList = applyLocalFilters(filterState)

                                    screen?.loadCities(filterPresenter.mapCities(boldSearchResults))
                                    screen?.loadResults(returnList, false)
                                }
                            }
                        }
                    }

                }, { it.printStackTrace() }
        ).addTo(disposeBag)
    }

    /**
     * Filters boldSearchResults step by step (radius, pay rate, keyword), then optionally sorts by
     * distance; each step works on the previous step's output.
     */
    fun applyLocalFilters(filterState: FilterState): List<JobSearchItem> {
        debugPrint("::applyLocalFilters, LAST FETCH SIZE: ${boldSearchResults.size}, state: $filterState", "Presenter", 7777)
        var returnList = boldSearchResults

        // The radius applies only when a city was chosen, and the query radius wins over
        // defaultRadius. Jobs with no distance are dropped: with radius 25, distances 20 and 25
        // stay while 30 and null go.
        if (filterState.getQueryParameters().containsKey("city")) {
            var radius = filterState.getQueryParameters()["radius"] as? Int
            if (radius == null) radius = filterState.getOtherLocalFilters()?.get("defaultRadius") as? Int
            radius?.let { maxDistance ->
                returnList = returnList.filter {
                    val distance = it.getDistance()
                    debugPrint("Radius filter: $maxDistance <<>> $distance", level = 777789)
                    distance != null && distance <= maxDistance
                }
                debugPrint("RADIUS filter >> value applied: $maxDistance. Remaining items: ${returnList.size}", "Presenter", 7777)
            }
        }

        filterState.getOtherLocalFilters()?.run {
            val payRate = get("payRate") as? Int
            payRate?.let {
                returnList = returnList.filter {
                    debugPrint("Pay rate filter: $payRate <<>> ${it.getPayRate()}", level = 7777)
                    val jobPayRate = it.getPayRate()
                    // Jobs with no pay rate or 0.0 always pass. Example with payRate 15: 0.0 and
                    // 15.0 stay, 14.5 goes.
                    jobPayRate == null || jobPayRate == 0.0 || jobPayRate >= payRate
                }
            }
        }

        filterState.getOtherLocalFilters()?.run {
            val keyword = get("keyword") as? String
            keyword?.let {
                // Keywords shorter than three characters are ignored; longer ones match the title
                // or the description, ignoring case.
                if (it.length >= 3) {
                    returnList = returnList.filter {
                        debugPrint("Keyword filter: $keyword <<>> ${it.getJobTitle()}")
                        (it.getJobDescription()?.contains(keyword, true) ?: false)
                                || (it.getJobTitle()?.contains(keyword, true) ?: false)
                    }
                }
            }
        }
        if (filterState.getClosest()) {
            // sortedBy places null distances first, then goes from nearest to farthest.
            returnList = returnList.sortedBy { it.getDistance() }
        }

        debugPrint("::applyLocalFilters, returning ${returnList.size} items", level = 7777)

        return returnList
    }

    companion object {
        /**
         * Lists above this size are pushed to the screen in batches during loadJobsLocations;
         * lists up to this size are pushed once at the end.
         */
        internal const val INVERSE_GEOCODING_MAX_JOBS = 40
        /**
         * Most addresses asked for per lookup in getRGSJobs.
         */
        private const val INVERSE_GEOCODING_MAX_RESULTS = 6
    }
}
