/*
 * Reads the "Orders" array as BoldJobSearchItem and returns it from getOrders as plain
 * JobSearchItem. A missing array gives null.
 */
package com.velvotia.serveturelibrary.jobsearch.server.dynamicJS

import com.google.gson.annotations.SerializedName
import com.velvotia.serveturelibrary.jobsearch.model.BoldJobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem

class DynamicJSGetJobsResponseModel {
    @SerializedName("Orders")
    private var orderList: List<BoldJobSearchItem>? = null

    fun getOrders(): List<JobSearchItem>? = orderList
}
