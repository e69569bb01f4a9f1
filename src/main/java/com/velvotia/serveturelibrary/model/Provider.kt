package com.velvotia.serveturelibrary.model

import com.google.gson.annotations.SerializedName

/**
 * A worker assigned to a request.
 */
class Provider {
    var name: String? = null
    @SerializedName("profile_picture")
    var profilePicture: String? = null
}
