/*
 * Keeps the Bullhorn settings in process-wide companion fields and builds Retrofit clients from
 * them. initializeBullhornService has to run first; until then every URL is empty and
 * BHSearchRestURL is null. Each getter builds a new Retrofit client on each call instead of
 * caching one, so changed URLs apply on the next call.
 */
package com.velvotia.serveturelibrary.jobsearch.server.bullhorn

import com.velvotia.serveturelibrary.jobsearch.server.ServerInitializer
import com.velvotia.serveturelibrary.model.ApiInfo
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.DataManager
import okhttp3.OkHttpClient

class BullhornServer {
    companion object {
        var ClientID = ""
        var ClientSecret = ""
        var APIUsername = ""
        var APIPassword = ""
        private var authUrl = ""
        private var loginUrl = ""
        var BHSearchRestURL: String? = null

        /**
         * This is a getter, not a stored value: each access builds a client on whatever loginUrl
         * holds at that moment.
         */
        val bullHornLoginNetworkInterface: BullhornLoginNetworkInterface
            get() = Server.createRetrofit(loginUrl, OkHttpClient.Builder()).create(BullhornLoginNetworkInterface::class.java)

        /**
         * Reads the credentials of the ApiInfo with apiId 4. Unknown field names are ignored.
         */
        fun initializeBullhornService(apiInfo: List<ApiInfo>) {
            // If several entries match, the later ones overwrite earlier values field by field. If
            // none match, the earlier values stay.
            apiInfo.filter { it.apiId == ServerInitializer.BULLHORN_API_ID }.forEach {
                it.credentials.forEach { credential ->
                    when (credential.fieldName) {
                        "bh_client_id" -> ClientID = credential.fieldValue
                        "bh_client_secret" -> ClientSecret = credential.fieldValue
                        "bh_api_username" -> APIUsername = credential.fieldValue
                        "bh_api_password" -> APIPassword = credential.fieldValue
                        "bh_auth_url" -> authUrl = credential.fieldValue
                        "bh_login_url" -> loginUrl = credential.fieldValue
                        "bh_search_rest_url" -> BHSearchRestURL = credential.fieldValue
                    }
                }
            }
        }

        /**
         * Redirects are not followed, so oAuthUser hands back the redirect that carries the code.
         */
        fun getBullHornAuthNetworkInterface(): BullhornAuthNetworkInterface =
            Server.createRetrofit(authUrl, OkHttpClient.Builder().followRedirects(false))
                .create(BullhornAuthNetworkInterface::class.java)

        /**
         * Searches at BHSearchRestURL, or else at the REST URL stored by the last login, sending the
         * stored BhRestToken as a query parameter.
         */
        fun getBullHornRestNetworkInterface(): BullhornRestNetworkInterface =
            Server.createRetrofit(
                BHSearchRestURL ?: DataManager.stringValueWithKey("BHRestUrl"),
                OkHttpClient.Builder().addInterceptor { chain ->
                    val request = chain.request()
                    // The interceptor reads the token on every request, so a token stored after
                    // the client was built is still sent. The base URL, by contrast, is fixed when
                    // the client is created.
                    val url = request.url().newBuilder().addQueryParameter("BhRestToken", DataManager.stringValueWithKey("BHToken")).build()
                    chain.proceed(request.newBuilder().url(url).build())
                }
            ).create(BullhornRestNetworkInterface::class.java)
    }
}
