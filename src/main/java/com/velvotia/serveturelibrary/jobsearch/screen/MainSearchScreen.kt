package com.velvotia.serveturelibrary.jobsearch.screen

import android.location.Location
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJobLocation
import com.velvotia.serveturelibrary.jobsearch.presenter.LoginSelectPresenter

interface MainSearchScreen {
    fun hideLoadingBar()
    fun showLoadingBar()
    fun setSkillList(skills: List<String>)
    fun showSearchBar()
    fun closeSearchMode()
    fun startPlacesActivity()
    fun getMyCurrentLocation(): Location?
    fun startApplyProcess()

    /**
     * The host's presenter, which the job search then shares; null gives the job search its own.
     */
    fun getJobSearchPresenter(): LoginSelectPresenter? = null

    /**
     * Narrows the list to the jobs at a tapped map marker.
     */
    fun refreshListByCluster(jobLocations: List<ExternalJobLocation>) {}
}
