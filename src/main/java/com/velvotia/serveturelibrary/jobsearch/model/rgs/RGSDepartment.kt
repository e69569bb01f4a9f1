/*
 * Department read by Gson, holding only its BrandCode value.
 */
package com.velvotia.serveturelibrary.jobsearch.model.rgs

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RGSDepartment : Serializable {
    @SerializedName("BrandCode")
    var brandCode: String? = null
}
