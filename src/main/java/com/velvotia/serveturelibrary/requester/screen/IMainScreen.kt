/*
 * Host activity callbacks for the loading bar and a created job.
 */
package com.velvotia.serveturelibrary.requester.screen

interface IMainScreen {
    fun showLoadingBar()
    fun hideLoadingBar()
    fun onJobCreated()
}
