package com.velvotia.serveturelibrary.jobsearch.presenter

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.velvotia.serveturelibrary.R
import com.velvotia.serveturelibrary.jobsearch.base.BasePresenter
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSExternalJob
import com.velvotia.serveturelibrary.jobsearch.screen.JobSearchDetailsScreen
import com.velvotia.serveturelibrary.jobsearch.screen.LoginManagerScreen
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSApplyForJobRequest
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSServer
import com.velvotia.serveturelibrary.jobsearch.server.rgs.RGSServer
import com.velvotia.serveturelibrary.model.StratusLocation
import com.velvotia.serveturelibrary.util.Config
import com.velvotia.serveturelibrary.util.Constants
import com.velvotia.serveturelibrary.util.DataManager
import com.velvotia.serveturelibrary.util.UserAuth
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class JobSearchDetailsPresenter(private val context: Context) : BasePresenter<JobSearchDetailsScreen>, LoginManagerScreen {

    private var screen: JobSearchDetailsScreen? = null
    private val loginManager = LoginManager(this)
    private val disposeBag = CompositeDisposable()
    private var employeeId = ""
    private var appliedJobsKey = ""

    override fun addView(view: JobSearchDetailsScreen) {
        screen = view
    }

    override fun removeView() {
        screen = null
        disposeBag.clear()
    }

    fun getProfileInfo(context: Context) {
        employeeId = UserAuth.getUserEmployeeId(context)
    }

    /**
     * Applied jobs are kept per employee, under the key the search reads to leave them out.
     */
    fun setInitialDataForCancelJob() {
        appliedJobsKey = "employee.id.$employeeId"
    }

    fun getDetails(jobId: Long) {
        val job = knownJobs[jobId]
        if (job != null) {
            screen?.loadDetails(job)
        } else {
            screen?.showMessage(context.getString(R.string.js_job_not_found))
        }
    }

    fun showDirectionsWithGoogleMaps(latLng: LatLng) {
        screen?.startNavigation(latLng)
    }

    fun cancelJob(orderId: Long, candidateId: Long) {
        DataManager.putStringSetWithKey(appliedJobsKey, appliedJobIds() - orderId.toString())
        screen?.jobCanceled()
    }

    fun isBoldBrandedApp(): Boolean {
        val settings = Config.getInstance().getDefaultInitialDataResponse()?.getGeneralName("app_settings")?.getData_content()
            ?: return false
        return Gson().fromJson(settings, HashMap<String, Any>().javaClass)["bold_branded_app"] as? Boolean ?: false
    }

    /**
     * RGS jobs apply through RGS, others through the partner's dynamic job search when one is set up.
     */
    fun applyForJob(job: JobSearchItem) {
        val orderId = job.getOrderId() ?: return
        val brandId = Config.getInstance().getBrandId(context)
        val rgsApi = RGSServer.getRGSNetworkInterface()
        val dynamicApi = DynamicJSServer.getDynamicJSNetworkInterface()
        when {
            job is RGSExternalJob && rgsApi != null && brandId != null -> submitApplication(orderId,
                rgsApi.apply(DataManager.stringValueWithKey(Constants.RGS_TOKEN), hashMapOf<String, Any>("eRecruitId" to orderId, "candidateId" to employeeId), brandId))
            job !is RGSExternalJob && dynamicApi != null -> submitApplication(orderId,
                dynamicApi.applyForJob(DataManager.stringValueWithKey("dynamic_js_auth"), DynamicJSApplyForJobRequest(employeeId.toLongOrNull(), orderId)))
            else -> screen?.showMessage(context.getString(R.string.js_apply_unavailable))
        }
    }

    private fun <T> submitApplication(orderId: Long, request: Observable<Response<T>>) {
        screen?.showLoading()
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                screen?.hideLoading()
                if (response.isSuccessful) {
                    DataManager.putStringSetWithKey(appliedJobsKey, appliedJobIds() + orderId.toString())
                    screen?.navigateBack()
                } else {
                    screen?.showMessage(response.message())
                }
            }, {
                screen?.hideLoading()
                screen?.showMessage(it.message ?: it.toString())
            })
            .addTo(disposeBag)
    }

    fun submitLogin(user: String, pw: String, context: Context) {
        loginManager.submitLogin(user, pw, context)
    }

    private fun appliedJobIds(): Set<String> = DataManager.stringSetWithKey(appliedJobsKey, setOf()).toSet()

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

    companion object {
        private val knownJobs = HashMap<Long, JobSearchItem>()

        /**
         * Search results are kept by job order id, the id the details screen is opened with.
         */
        fun remember(jobs: List<JobSearchItem>) {
            jobs.forEach { job -> job.getJobOrderId()?.let { knownJobs[it] = job } }
        }
    }
}
