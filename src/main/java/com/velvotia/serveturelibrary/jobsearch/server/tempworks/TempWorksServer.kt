/*
 * Builds the TempWorks client once per initialization and hands out the same one until the next
 * initialization. The base URL comes from the first credential named "tempworks_base_url" on the
 * first matching ApiInfo. A null list, no matching entry or no such credential sets the client to
 * null, so getInterface then returns null.
 */
package com.velvotia.serveturelibrary.jobsearch.server.tempworks

import com.velvotia.serveturelibrary.jobsearch.server.ServerInitializer
import com.velvotia.serveturelibrary.model.ApiInfo
import com.velvotia.serveturelibrary.server.Server
import okhttp3.OkHttpClient

class TempWorksServer {
    companion object {
        private const val BASE_URL_KEY = "tempworks_base_url"
        private var tempWorksNetworkInterface: TempWorksNetworkInterface? = null

        /**
         * Reads the base URL from the ApiInfo with apiId 2. Without one, getInterface returns null.
         */
        fun initializeTempWorksService(apiInfo: List<ApiInfo>?) {
            val baseUrl = apiInfo?.firstOrNull { it.apiId == ServerInitializer.TEMPWORKS_API_ID }
                ?.credentials?.firstOrNull { it.fieldName == BASE_URL_KEY }?.fieldValue
            tempWorksNetworkInterface = baseUrl?.let {
                Server.createRetrofit(it, OkHttpClient.Builder()).create(TempWorksNetworkInterface::class.java)
            }
        }

        fun getInterface(): TempWorksNetworkInterface? = tempWorksNetworkInterface
    }
}
