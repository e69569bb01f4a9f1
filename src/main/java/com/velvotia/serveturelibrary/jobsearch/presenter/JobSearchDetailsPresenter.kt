/*
 * Loads one job for the details screen, applies to it or cancels an application, and passes login
 * through a LoginManager. Every network call goes through send, which shows loading, subscribes on
 * the io scheduler and hands the reply to a callback on the main thread. Applying and cancelling
 * keep the applied order ids as a string set in DataManager under a per-employee key, so
 * getProfileInfo and then setInitialDataForCancelJob have to run before either. Each screen call
 * is null-safe, so nothing shows before addView.
 */
package com.velvotia.serveturelibrary.jobsearch.presenter

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.velvotia.serveturelibrary.R
import com.velvotia.serveturelibrary.jobsearch.model.BoldJobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchType
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSExternalJob
import com.velvotia.serveturelibrary.jobsearch.screen.JobSearchDetailsScreen
import com.velvotia.serveturelibrary.jobsearch.screen.LoginManagerScreen
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSApplyForJobRequest
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSServer
import com.velvotia.serveturelibrary.jobsearch.server.rgs.RGSServer
import com.velvotia.serveturelibrary.model.StratusLocation
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.AppName
import com.velvotia.serveturelibrary.util.Config
import com.velvotia.serveturelibrary.util.Constants
import com.velvotia.serveturelibrary.util.DataManager
import com.velvotia.serveturelibrary.util.UserAuth
import com.velvotia.serveturelibrary.util.appIsOneOf
import com.velvotia.serveturelibrary.util.errorMessage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class JobSearchDetailsPresenter(private val context: Context) : LoginManagerScreen {

    private var screen: JobSearchDetailsScreen? = null
    /**
     * Built with this presenter as its screen, so its loading, message and navigation callbacks
     * come back through the methods below.
     */
    private val loginManager = LoginManager(this)
    /**
     * Empty until getProfileInfo runs; used in the applied-jobs key and as the candidate id when
     * applying.
     */
    private var employeeId = ""
    private var appliedJobsKey = ""

    fun addView(view: JobSearchDetailsScreen) {
        screen = view
    }

    fun getProfileInfo(context: Context) {
        employeeId = UserAuth.getUserEmployeeId(context)
    }

    /**
     * Applied jobs are kept per employee, under the key the job search reads to leave them out.
     */
    fun setInitialDataForCancelJob() {
        // Must run after getProfileInfo, or the key is built without the employee id.
        appliedJobsKey = "employee.id.$employeeId"
    }

    /**
     * The RGS search finds a job by its eRecruit id; the app's server answers for the other job searches.
     */
    fun getDetails(jobId: Long) {
        val rgsApi = RGSServer.getRGSNetworkInterface()
        val brandId = Config.getInstance().getBrandId(context)
        // The RGS path needs the staffmark app, an RGS interface and a brand id; if any is missing
        // the job is fetched from the app's server instead.
        if (appIsOneOf(AppName.staffmark) && rgsApi != null && brandId != null) {
            send(rgsApi.search(DataManager.stringValueWithKey(Constants.RGS_TOKEN), hashMapOf("eRecruitId" to jobId), brandId)) {
                showJob(it?.searchResults)
            }
        } else {
            send(Server.getInstance().getJobDetails(UserAuth.getAuthToken(context), mapOf("job_id" to jobId))) {
                // ER results become ExternalJob items before showing.
                showJob(it?.results?.map { job -> job.toModel(JobSearchType.ER) })
            }
        }
    }

    private fun showJob(jobs: List<JobSearchItem>?) {
        // A null or empty list shows the not-found message; with several jobs only the first is
        // shown.
        val job = jobs?.firstOrNull()
        if (job != null) screen?.loadDetails(job) else screen?.showMessage(context.getString(R.string.js_job_not_found))
    }

    fun showDirectionsWithGoogleMaps(latLng: LatLng) {
        screen?.startNavigation(latLng)
    }

    fun cancelJob(orderId: Long, candidateId: Long) {
        send(Server.getInstance().removeJobSubmission(UserAuth.getAuthToken(context), mapOf("job_id" to orderId, "candidate_id" to candidateId))) {
            // The id leaves the local set only after the server accepts; a failed request leaves
            // the job marked as applied.
            DataManager.putStringSetWithKey(appliedJobsKey, appliedJobIds() - orderId.toString())
            screen?.jobCanceled()
        }
    }

    fun isBoldBrandedApp(): Boolean {
        val settings = Config.getInstance().getDefaultInitialDataResponse()?.getGeneralName("app_settings")?.getData_content()
            ?: return false
        // app_settings is JSON text; only a Boolean under bold_branded_app is read, and a missing
        // or non-Boolean value gives false.
        return Gson().fromJson(settings, HashMap<String, Any>().javaClass)["bold_branded_app"] as? Boolean ?: false
    }

    /**
     * RGS jobs apply through RGS, partner orders through the partner's job search, others through the app's server.
     */
    fun applyForJob(job: JobSearchItem) {
        // A job with no order id is ignored: no request and no screen change.
        val orderId = job.getOrderId() ?: return
        val dynamicApi = DynamicJSServer.getDynamicJSNetworkInterface()
        // Shared success step: adds the order id to the applied set, then leaves the screen.
        val applied = {
            DataManager.putStringSetWithKey(appliedJobsKey, appliedJobIds() + orderId.toString())
            screen?.navigateBack()
        }
        when {
            // For an RGS job the RGS interface and brand id must be set, since both are asserted
            // non-null; the candidate id is the employee id text.
            job is RGSExternalJob -> send(RGSServer.getRGSNetworkInterface()!!.apply(DataManager.stringValueWithKey(Constants.RGS_TOKEN),
                hashMapOf("eRecruitId" to orderId, "candidateId" to employeeId), Config.getInstance().getBrandId(context)!!)) { applied() }
            // A partner order uses the partner search only when its interface exists, otherwise it
            // goes to the app's server; an employee id that is not a number is sent as null.
            job is BoldJobSearchItem && dynamicApi != null -> send(dynamicApi.applyForJob(DataManager.stringValueWithKey("dynamic_js_auth"),
                DynamicJSApplyForJobRequest(employeeId.toLongOrNull(), orderId))) { applied() }
            else -> send(Server.getInstance().applyForJob(UserAuth.getAuthToken(context), mapOf("job_id" to orderId))) { applied() }
        }
    }

    /**
     * A refused request shows the message in the server's error body.
     */
    private fun <T> send(request: Observable<Response<T>>, onSuccess: (T?) -> Unit) {
        // Loading is hidden again on both the reply and the error path.
        screen?.showLoading()
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                screen?.hideLoading()
                if (response.isSuccessful) {
                    // The body can be null, e.g. for an empty 204 reply, so each callback takes a
                    // nullable value.
                    onSuccess(response.body())
                } else {
                    screen?.showMessage(response.errorMessage())
                }
            }, {
                screen?.hideLoading()
                // Network or parsing failures show the throwable's message, or its toString when
                // it has none.
                screen?.showMessage(it.message ?: it.toString())
            })
    }

    /**
     * Results come back through the LoginManagerScreen methods below.
     */
    fun submitLogin(user: String, pw: String, context: Context) {
        loginManager.submitLogin(user, pw, context)
    }

    /**
     * No saved set gives an empty set, so the first apply starts from nothing.
     */
    private fun appliedJobIds(): Set<String> = DataManager.stringSetWithKey(appliedJobsKey, setOf())

    /**
     * These methods forward the LoginManager's callbacks to the details screen and do nothing when
     * no screen is attached.
     */
    override fun showLoading() {
        screen?.showLoading()
    }

    override fun hideLoading() {
        screen?.hideLoading()
    }

    override fun showMessage(message: String) {
        screen?.showMessage(message)
    }

    override fun startProviderMainActivity(status: Int, isStaffWorker: Boolean, isFirstLogin: Boolean) {
        screen?.startProviderMainActivity(status, isStaffWorker, isFirstLogin)
    }

    override fun startRequesterMainActivity(parameter: String, list: List<StratusLocation>) {
        screen?.startRequesterMainActivity(parameter, list)
    }
}
