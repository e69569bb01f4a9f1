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
    Config.instance = Config()
    val json = """{"market_place_list":[{"market_place_id":1,"name":"Main"}],
        "general_data":[{"data_name":"app_settings","data_content":${Gson().toJson(appSettings)}},
        {"data_name":"job_search_config","data_content":"{\"filters\":[{\"search_field\":\"Category\"}]}"}]}"""
    Config.getInstance().defaultInitialDataResponse = Gson().fromJson(json, InitialData::class.java)
}

/** Runs the main looper until the condition holds (server answers arrive on other threads). */
fun awaitMain(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20000
    while (!condition() && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }
    org.junit.Assert.assertTrue("timed out", condition())
}

/** Signs in through the app's LoginManager against the stand-in server. */
fun logIn(user: String, password: String) {
    var done = false
    val screen = object : com.velvotia.serveturelibrary.jobsearch.screen.LoginManagerScreen {
        override fun showLoading() {}
        override fun hideLoading() { done = true }
        override fun showMessage(message: String) {}
        override fun startProviderMainActivity(status: Int, isStaffWorker: Boolean, isFirstLogin: Boolean) {}
        override fun startRequesterMainActivity(parameter: String, list: List<com.velvotia.serveturelibrary.model.StratusLocation>) {}
    }
    com.velvotia.serveturelibrary.jobsearch.presenter.LoginManager(screen)
        .submitLogin(user, password, org.robolectric.RuntimeEnvironment.getApplication())
    awaitMain { done }
}

/** Answers the open zip-code dialog with [zip]. */
fun answerZipDialog(zip: String) {
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    dialog.requireViewById<android.widget.EditText>(android.R.id.edit).setText(zip)
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
}

/** The job-search results list's row at [position], bound as the list binds it. */
fun row(list: androidx.recyclerview.widget.RecyclerView, position: Int): android.view.View {
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>
    return adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }.itemView
}

fun titles(list: androidx.recyclerview.widget.RecyclerView) =
    (0 until list.adapter!!.itemCount).map { row(list, it).requireViewById<android.widget.TextView>(android.R.id.text1).text.toString() }.toSet()
