/*
 * Lists the callbacks LoginManager drives: the loading state, the error text, and which main
 * activity opens after sign-in.
 */
package com.velvotia.serveturelibrary.jobsearch.screen

import com.velvotia.serveturelibrary.model.StratusLocation

interface LoginManagerScreen {
    fun showLoading()
    fun hideLoading()
    fun showMessage(message: String)
    fun startProviderMainActivity(status: Int, isStaffWorker: Boolean, isFirstLogin: Boolean)
    fun startRequesterMainActivity(parameter: String, list: List<StratusLocation>)
}
