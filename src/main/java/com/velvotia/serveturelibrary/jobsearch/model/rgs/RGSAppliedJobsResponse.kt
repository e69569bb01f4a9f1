/*
 * Gson-mapped reply whose ApplicationList JSON array fills a nullable application list.
 */
package com.velvotia.serveturelibrary.jobsearch.model.rgs

import com.google.gson.annotations.SerializedName

class RGSAppliedJobsResponse {

    @SerializedName("ApplicationList")
    var applicationList: ArrayList<RGSApplication>? = null
}
