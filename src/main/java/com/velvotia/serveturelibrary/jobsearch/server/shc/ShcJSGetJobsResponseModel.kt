package com.velvotia.serveturelibrary.jobsearch.server.shc

import com.google.gson.annotations.SerializedName
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSGetJobsResponseModel

/**
 * The dynamic job search answer as relayed by the main server.
 */
class ShcJSGetJobsResponseModel {
    @SerializedName("results")
    private var resultModel: DynamicJSGetJobsResponseModel? = null

    fun getResults(): DynamicJSGetJobsResponseModel? = resultModel
}
