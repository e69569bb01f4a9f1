package com.velvotia.serveturelibrary.jobsearch.screen

import android.location.Location

interface MainSearchScreen {
    fun hideLoadingBar()
    fun showLoadingBar()
    fun setSkillList(skills: List<String>)
    fun showSearchBar()
    fun closeSearchMode()
    fun startPlacesActivity()
    fun getMyCurrentLocation(): Location?
    fun startApplyProcess()
}
