/*
 * Gson fills the lists from the start-up answer; each starts empty, so a missing key leaves an
 * empty list.
 */
package com.velvotia.serveturelibrary.model.response

import com.google.gson.annotations.SerializedName
import com.velvotia.serveturelibrary.model.ApiInfo
import com.velvotia.serveturelibrary.model.Marketplace

/**
 * The app's start-up data: marketplaces, partners and named configuration.
 */
class InitialData {
    var market_place_list: List<Marketplace> = emptyList()
    @SerializedName("mobile_partners")
    var mobilePartners: List<MobilePartner> = emptyList()
    @SerializedName("general_data")
    var generalData: List<GeneralData> = emptyList()
    @SerializedName("api_info")
    var apiInfo: List<ApiInfo> = emptyList()

    fun getMarketplaces(): List<Marketplace> = market_place_list

    /**
     * First entry whose data_name equals the name, or null; ConfigInfo looks up "app_settings"
     * this way.
     */
    fun getGeneralName(name: String): GeneralData? = generalData.find { it.data_name == name }
}
