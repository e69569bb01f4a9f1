package com.velvotia.serveturelibrary.jobsearch.model.rgs

import com.google.gson.annotations.SerializedName

/**
 * One entry of the "Sort" list of an RGS search body.
 */
class RGSSort(
    @SerializedName("FieldName")
    val fieldName: String?,
    @SerializedName("Direction")
    val direction: String?,
    @SerializedName("SortType")
    val sortType: Int,
    @SerializedName("Value")
    val value: String?
)
