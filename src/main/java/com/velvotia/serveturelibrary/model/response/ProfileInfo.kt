package com.velvotia.serveturelibrary.model.response

import com.google.gson.JsonElement

/**
 * One named item of a user's profile; its value may be any JSON.
 */
class ProfileInfo {
    var name: String? = null
    var data: JsonElement? = null
}
