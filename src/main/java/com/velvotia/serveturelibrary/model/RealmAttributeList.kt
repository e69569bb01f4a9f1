/*
 * Wraps the realm ids, which Gson writes under the key realm_list.
 */
package com.velvotia.serveturelibrary.model

import com.google.gson.annotations.SerializedName

class RealmAttributeList(@SerializedName("realm_list") val realmList: List<RealmAttribute>)
