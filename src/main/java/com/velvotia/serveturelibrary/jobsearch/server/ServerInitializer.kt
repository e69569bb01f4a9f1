/*
 * Sets up and logs in to the job search backend that matches the running app, chosen from the app
 * id: TempWorks, Bullhorn or RGS. initializeJobSearchServers configures the services and fires
 * logins whose tokens go to DataManager. authenticateJobSearchServers only builds the login
 * observables and zips them for the caller to subscribe to. Both return early when the
 * app_settings data turns job search off. The Bullhorn login is a three-step chain (OAuth code,
 * access token, REST login) that is skipped while the stored token has not expired.
 */
package com.velvotia.serveturelibrary.jobsearch.server

import android.net.Uri
import com.google.gson.Gson
import com.velvotia.serveturelibrary.jobsearch.model.bullhorn.BHLogin
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSLoginResponse
import com.velvotia.serveturelibrary.jobsearch.presenter.RGSPresenter
import com.velvotia.serveturelibrary.jobsearch.server.bullhorn.BullhornServer
import com.velvotia.serveturelibrary.jobsearch.server.rgs.RGSServer
import com.velvotia.serveturelibrary.jobsearch.server.tempworks.TempWorksServer
import com.velvotia.serveturelibrary.model.ApiInfo
import com.velvotia.serveturelibrary.util.AppConfig
import com.velvotia.serveturelibrary.util.AppName
import com.velvotia.serveturelibrary.util.Config
import com.velvotia.serveturelibrary.util.DataManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.util.Calendar

class ServerInitializer {

    companion object {
        const val TEMPWORKS_API_ID = 2
        const val BULLHORN_API_ID = 4
        const val RGS_API_ID = 5
        /**
         * Does nothing when job search is off or when the app matches no case. When a disposable
         * is given, the Bullhorn subscription is added to it so the caller can dispose of it. The
         * RGS login is started through RGSPresenter.
         */
        fun initializeJobSearchServers(apiInfoList: List<ApiInfo>?, disposable: CompositeDisposable?) {
            if (!isJobSearchEnabled()) {
                return
            }
            // The app is found from Config's app id. Apps that are not listed fall to else and get
            // no setup.
            when (AppConfig.getAppName(Config.instance.appId)) {
                AppName.hiredynamics -> {
                    TempWorksServer.initializeTempWorksService(apiInfoList)
                }
                AppName.pridestaffEdge,
                AppName.rphOnTheGo,
                AppName.coregroup,
                AppName.jobPro,
                AppName.gospindle,
                AppName.gigworkx,
                AppName.archworks,
                AppName.oppengine,
                AppName.gqr,
                AppName.kellynow,
                AppName.atlas
                     -> {
                        // apiInfoList must not be null on this branch, and an empty list skips
                        // both the Bullhorn setup and the login. authenticateBullHorn returns null
                        // while the stored token is still valid, so no request is made in that
                        // case.
                        if (apiInfoList!!.size != 0) {
                            BullhornServer.initializeBullhornService(apiInfoList)
                            val observable = authenticateBullHorn()
                            observable?.let {
                                val disposableBullhorn = it.subscribe({ response ->
                                    // A refused login stores nothing, so the next start logs in
                                    // again.
                                    if (!response.isSuccessful || response.body()?.bhRestToken == null) return@subscribe
                                    // The expiry is stored as now plus 172800 seconds, which is 48
                                    // hours, kept in epoch milliseconds.
                                    val now = Calendar.getInstance()
                                    now.add(Calendar.SECOND, 172800)
                                    DataManager.putStringValueWithKey("BHToken", response.body()?.bhRestToken)
                                    DataManager.putStringValueWithKey("BHRestUrl", response.body()?.restUrl)
                                    DataManager.putLongValueWithKey("BHTokenExpireDate", now.time.time)
                                }, { it.printStackTrace() })
                                disposable?.apply { disposableBullhorn?.let { disposable.add(it) } }
                            }
                        }
                    }
                AppName.staffmark -> {
                    RGSServer.initializeRGSService(apiInfoList)
                    RGSPresenter().initRGSJobSearch()
                }
                else -> {}

            }
        }

        /**
         * Returns one emission that holds the responses in the order they were added. It emits an
         * empty list when job search is off, when no case matches or when no login observable was
         * built. Unlike initializeJobSearchServers, it stores no tokens and needs the caller to
         * subscribe.
         */
        fun authenticateJobSearchServers(apiInfoList: List<ApiInfo>?): Observable<List<Response<*>>> {
            if (!isJobSearchEnabled()) {
                return Observable.just(arrayListOf())
            }
            val observableList = ArrayList<Observable<out Response<*>>>()
            when (AppConfig.getAppName(Config.instance.appId)) {
                AppName.pridestaffEdge,
                AppName.rphOnTheGo,
                AppName.coregroup,
                AppName.jobPro,
                AppName.gospindle,
                AppName.gigworkx,
                AppName.archworks,
                AppName.oppengine,
                AppName.gqr,
                AppName.kellynow,
                AppName.atlas
                -> {
                    val bullHorn = authenticateBullHorn()
                    bullHorn?.let { observableList.add(it) }
                }
                AppName.staffmark -> {
                    val rgs = authenticateRGS()
                    rgs?.let { observableList.add(it) }
                }
                else -> {}
            }

            // zip waits for one response from each source and combines them, and an error in any
            // source fails the whole result. Each element arrives untyped and is cast back to
            // Response.
            return if (observableList.isNotEmpty()) {
                Observable.zip(observableList) {
                    val responses = ArrayList<Response<*>>(it.size)
                    for (r in it) {
                        responses.add(r as Response<*>)
                    }
                    return@zip responses
                }
            } else {
                Observable.just(arrayListOf())
            }
        }

        /**
         * Builds the same RGS login request as RGSPresenter.initRGSJobSearch but returns it
         * unsubscribed, with the work on the io scheduler and the results on the main thread.
         * Returns null when the RGS network interface is unavailable.
         */
        private fun authenticateRGS(): Observable<Response<RGSLoginResponse>>? {
            val param = HashMap<String, String>()
            param["username"] = RGSServer.RGSUsername
            param["password"] = RGSServer.RGSPassword

            return RGSServer.getRGSNetworkInterface()?.authenticate(param)?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )
        }

        /**
         * Returns null while the current time is before BHTokenExpireDate, so a stored token is
         * reused. Otherwise it chains OAuth authorisation, token exchange and REST login, each
         * running on io with results delivered on the main thread.
         */
        private fun authenticateBullHorn(): Observable<Response<BHLogin>>? {
            val expireDate = DataManager.longValueWithKey("BHTokenExpireDate")
            val nowDate = Calendar.getInstance()
            if (nowDate.time.time >= expireDate) {
                val bullHornAuthNetworkInterface = BullhornServer.getBullHornAuthNetworkInterface()

                return bullHornAuthNetworkInterface.oAuthUser(
                    BullhornServer.ClientID,
                    BullhornServer.APIUsername,
                    BullhornServer.APIPassword,
                    "code",
                    "Login",
                ).subscribeOn(
                    Schedulers.io()
                ).observeOn(
                    AndroidSchedulers.mainThread()
                )
                    .flatMap { oAuthResponse ->
                        oAuthResponse.headers().toString()
                        // The authorisation code is read from the code query parameter of the
                        // response's Location header, and the next step exchanges it for an access
                        // token.
                        val rawResponse = oAuthResponse.raw()
                        val location: String? = rawResponse.header("Location")

                        val uri = Uri.parse(location)
                        val authToken = uri.getQueryParameter("code")

                        authToken?.let { it ->
                            return@flatMap bullHornAuthNetworkInterface.getToken(
                                it,
                                BullhornServer.ClientID,
                                BullhornServer.ClientSecret,
                                "authorization_code"
                            ).subscribeOn(
                                Schedulers.io()
                            ).observeOn(
                                AndroidSchedulers.mainThread()
                            )
                                .flatMap { tokenResponse ->
                                    if (tokenResponse.isSuccessful && tokenResponse.body()?.access_token != null) {
                                        val bullHornLoginNetworkInterface =
                                            BullhornServer.bullHornLoginNetworkInterface
                                        return@flatMap bullHornLoginNetworkInterface.login(
                                            tokenResponse.body()!!.access_token!!,
                                            "2.0",
                                            2880
                                        )
                                            .subscribeOn(Schedulers.io()).observeOn(
                                                AndroidSchedulers.mainThread()
                                            )

                                    } else {
                                        throw Throwable(
                                            tokenResponse.message()
                                        )
                                    }
                                }


                        }

                    }
            }
            return null
        }

        /**
         * Based on the response of initial data, this method returns whether job search is enabled for current user.
         *
         * It searches for the string "app_settings" in the general name section. If it is found its data content gets converted
         * to a HashMap. After the conversion it tries to search for the key: "is_job_search_enabled" in that map.
         */
        private fun isJobSearchEnabled(): Boolean {

            // There are three outcomes. No app_settings entry gives true, and an empty entry gives
            // false. Otherwise the JSON decides, and a missing or non-Boolean key gives false; for
            // example, {"is_job_search_enabled":"true"} gives false because the value is a string.
            var isJobSearchEnabled = true

            val jobSearchEnabledString = Config.instance.defaultInitialDataResponse.getGeneralName("app_settings")?.data_content
            if (jobSearchEnabledString != null) {
                isJobSearchEnabled = false
                if (jobSearchEnabledString.isNotEmpty()) {
                    val gson = Gson()
                    val appSettingsMap = gson.fromJson(jobSearchEnabledString, HashMap::class.java)

                    isJobSearchEnabled = appSettingsMap["is_job_search_enabled"] as? Boolean ?: false
                }
            }

            return isJobSearchEnabled
        }
    }
}
