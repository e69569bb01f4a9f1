package com.velvotia.serveturelibrary.model.serverRequest

import com.google.gson.annotations.SerializedName

/**
 * Sort order of the job order reports: the field (2 start date, 5 submit date) and direction.
 */
class JobOrderReportOrder(
    @SerializedName("ascending")
    val ascending: Boolean,
    @SerializedName("field_id")
    val fieldId: Int
)
