/*
 * Callback contract for the detail view of a single job, through which a presenter drives loading
 * and messages, shows a job, starts the provider or requester main screen, navigates back or to
 * the main screen, reports a cancellation and starts navigation to a coordinate.
 */
package com.velvotia.serveturelibrary.jobsearch.screen

import com.google.android.gms.maps.model.LatLng
import com.velvotia.serveturelibrary.eventBus.RefreshDataEvent
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.model.StratusLocation

interface JobSearchDetailsScreen {

    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun startProviderMainActivity(status: Int, isStaffWorker: Boolean, isFirstLogin: Boolean)
    fun startRequesterMainActivity(parameter: String, list: List<StratusLocation>)
    fun navigateBack()
    fun loadDetails(job: JobSearchItem)
    fun navigateToMainScreen(refreshEvent: RefreshDataEvent?)
    fun jobCanceled()
    fun startNavigation(latLng: LatLng)

}
