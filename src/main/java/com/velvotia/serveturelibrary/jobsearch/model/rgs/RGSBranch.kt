package com.velvotia.serveturelibrary.jobsearch.model.rgs

import com.google.gson.annotations.SerializedName

/**
 * An RGS branch office, with its distance in miles from the searched point.
 */
class RGSBranch {
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("Address")
    var address: String? = null
    @SerializedName("Phone")
    var phone: String? = null
    @SerializedName("Distance")
    var distance: Double? = null
}
