package com.velvotia.laborfinders

import com.google.gson.Gson
import com.velvotia.serveturelibrary.model.response.InitialData
import com.velvotia.serveturelibrary.util.Config
import com.velvotia.serveturelibrary.util.DataManager

/**
 * Puts initial data into Config as the server sends it: one marketplace, the given app_settings,
 * and a job_search_config whose filters read the RGS jobs' "Category" field.
 */
fun loadInitialData(appSettings: String = """{"is_job_search_enabled":true,"apply_button":true}""", appId: String = "") {
    DataManager.putStringValueWithKey("app_id", appId)
    val json = """{"market_place_list":[{"market_place_id":1,"name":"Main"}],
        "general_data":[{"data_name":"app_settings","data_content":${Gson().toJson(appSettings)}},
        {"data_name":"job_search_config","data_content":"{\"filters\":[{\"search_field\":\"Category\"}]}"}]}"""
    Config.getInstance().defaultInitialDataResponse = Gson().fromJson(json, InitialData::class.java)
}
