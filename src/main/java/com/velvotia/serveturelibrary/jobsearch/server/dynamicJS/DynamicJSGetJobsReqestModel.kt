/*
 * Request body for the job search call, with each property written under the JSON key given in its
 * @SerializedName. Page defaults to 1 and ResultsPerPage to 5000, while the nullable fields must
 * still be passed explicitly because they have no defaults.
 */
package com.velvotia.serveturelibrary.jobsearch.server.dynamicJS

import com.google.gson.annotations.SerializedName

data class DynamicJSGetJobsReqestModel(
        @SerializedName("CandidateId")
        var CandidateId: Int?,
        @SerializedName("Latitude")
        var Latitude: Double?,
        @SerializedName("Longitude")
        var Longitude: Double?,
        @SerializedName("Radius")
        var Radius: Int?,
        @SerializedName("Page")
        var Page: Int = 1,
        @SerializedName("ResultsPerPage")
        var ResultsPerPage: Int = 5000,
        @SerializedName("ExtraFilters")
        var ExtraFilters: HashMap<String,Any>,
        @SerializedName("State")
        var State: String?
)
