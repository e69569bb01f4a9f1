package com.velvotia.serveturelibrary.jobsearch.server.dynamicJS

import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.DataManager
import okhttp3.OkHttpClient

class DynamicJSServer {
    companion object {
        private var baseUrl = ""
        private var dynamicJSNetworkInterface: DynamicJSNetworkInterface? = null

        /**
         * Returns null until a partner base URL is stored under "dyanmic_js_base_url", and rebuilds
         * the client when that URL changes.
         */
        fun getDynamicJSNetworkInterface(): DynamicJSNetworkInterface? {
            val url = DataManager.stringValueWithKey("dyanmic_js_base_url")
            if (url.isEmpty()) {
                return null
            }
            if (url != baseUrl) {
                baseUrl = url
                dynamicJSNetworkInterface = Server.createRetrofit(url, OkHttpClient.Builder()).create(DynamicJSNetworkInterface::class.java)
            }
            return dynamicJSNetworkInterface
        }
    }
}
