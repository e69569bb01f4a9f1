package com.velvotia.serveturelibrary.jobsearch.model.bullhorn

import com.google.gson.annotations.SerializedName

/**
 * The Bullhorn REST session returned by rest-services/login.
 */
class BHLogin {
    @SerializedName("BhRestToken")
    var bhRestToken: String? = null
    var restUrl: String? = null
}
