/*
 * Gson fills each field from its snake_case key and leaves absent keys at 0 or null; Serializable
 * lets a report travel whole as an Intent or Bundle extra.
 */
package com.velvotia.serveturelibrary.model.requester.job

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Summary of one job order of the requester.
 */
class JobOrderReports : Serializable {
    @SerializedName("job_order_id")
    var jobOrderId: Int = 0
    @SerializedName("job_position")
    var jobPosition: String? = null
    var location: String? = null
    @SerializedName("start_date")
    var startDate: String? = null
    @SerializedName("end_date")
    var endDate: String? = null
    @SerializedName("submit_date")
    var submitDate: String? = null
}
