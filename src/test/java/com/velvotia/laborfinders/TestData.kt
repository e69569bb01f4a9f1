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

/** Runs the main looper for a while, for answers that change nothing a test could wait for. */
fun settle() = repeat(100) {
    Thread.sleep(20)
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** What reaches RxJava's global handler, which ends the app, from [requests] made with the app's server out of reach. */
fun unhandledWithServerDown(requests: () -> Unit): List<Throwable> {
    val unhandled = mutableListOf<Throwable>()
    io.reactivex.plugins.RxJavaPlugins.setErrorHandler { unhandled += it }
    DataManager.putStringValueWithKey("server_base_url", "http://localhost:1/")
    com.velvotia.serveturelibrary.server.Server.setTestMode(false)
    try {
        requests()
        settle()
    } finally {
        io.reactivex.plugins.RxJavaPlugins.reset()
        DataManager.removeDataForKeyImmediately("server_base_url")
        com.velvotia.serveturelibrary.server.Server.setTestMode(false)
    }
    return unhandled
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

/**
 * A GoogleMap over a stand-in delegate, as Google Maps never answers under Robolectric: it reports [center] as the
 * camera's target, places markers where their options say and keeps the listeners the code registers, to be called
 * as the map would call them.
 */
class TestMap(var center: com.google.android.gms.maps.model.LatLng) {
    val listeners = mutableListOf<Any>()
    val markers = mutableListOf<com.google.android.gms.maps.model.MarkerOptions>()

    val map = com.google.android.gms.maps.GoogleMap(standIn(com.google.android.gms.maps.internal.IGoogleMapDelegate::class.java) { method, args ->
        when {
            method.name.startsWith("setOn") -> args[0]!!.javaClass.declaredFields.forEach { it.isAccessible = true; it.get(args[0])?.let(listeners::add) }
            method.returnType == com.google.android.gms.maps.model.CameraPosition::class.java ->
                return@standIn com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(center, 9f)
            method.name == "addMarker" -> return@standIn standIn(method.returnType.also { markers += args[0] as com.google.android.gms.maps.model.MarkerOptions }) { m, _ ->
                if (m.returnType == com.google.android.gms.maps.model.LatLng::class.java) (args[0] as com.google.android.gms.maps.model.MarkerOptions).position else null
            }
        }
        null
    })

    inline fun <reified T> listener(): T = listeners.filterIsInstance<T>().last()

    init {
        com.google.android.gms.maps.CameraUpdateFactory::class.java
            .getMethod("zza", com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate::class.java)
            .invoke(null, standIn(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate::class.java) { _, _ -> null })
    }
}

/** An implementation of the interface [type] that answers [answer], or else a stand-in for an interface result and zero values. */
private fun <T> standIn(type: Class<T>, answer: (java.lang.reflect.Method, Array<Any?>) -> Any?): T =
    type.cast(java.lang.reflect.Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        answer(method, args ?: arrayOf()) ?: when (method.returnType) {
            Boolean::class.javaPrimitiveType -> false
            Int::class.javaPrimitiveType -> 0
            Float::class.javaPrimitiveType -> 0f
            Double::class.javaPrimitiveType -> 0.0
            Long::class.javaPrimitiveType -> 0L
            else -> if (method.returnType.isInterface) standIn(method.returnType) { _, _ -> null } else null
        }
    })
