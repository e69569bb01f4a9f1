/*
 * Gson body naming the candidate and the order for a job application.
 */
package com.velvotia.serveturelibrary.jobsearch.server.dynamicJS

import com.google.gson.annotations.SerializedName

data class DynamicJSApplyForJobRequest(
    @SerializedName("CandidateId")
    var CandidateId: Long?,
    @SerializedName("OrderId")
    var OrderId: Long?
)
