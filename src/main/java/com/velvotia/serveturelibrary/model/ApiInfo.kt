package com.velvotia.serveturelibrary.model

import com.google.gson.annotations.SerializedName

/**
 * Credentials of one outside API, sent with the initial data.
 */
class ApiInfo {
    @SerializedName("api_id")
    var apiId: Int = 0
    var credentials: List<Credential> = emptyList()

    class Credential {
        @SerializedName("field_name")
        var fieldName: String = ""
        @SerializedName("field_value")
        var fieldValue: String = ""
    }
}
