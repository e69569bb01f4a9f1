/*
 * Gson search reply: matched jobs plus a total count, both null if absent.
 */
package com.velvotia.serveturelibrary.jobsearch.model.rgs

import com.google.gson.annotations.SerializedName

class RGSSearchResponse {
    @SerializedName("SearchResults")
    var searchResults: ArrayList<RGSExternalJob>? = null
    @SerializedName("TotalResults")
    var totalResults: Int? = null
}
