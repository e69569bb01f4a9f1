package com.velvotia.serveturelibrary.model

import com.google.gson.annotations.SerializedName

/**
 * Names a realm whose attributes are asked for.
 */
class RealmAttribute(@SerializedName("realm_id") val realmId: Int)
