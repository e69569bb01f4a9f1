/*
 * Callback contract for the job search view, through which a presenter pushes jobs, paged results,
 * map locations, cities, categories and filter setup, and toggles the loading and search bar
 * state.
 */
package com.velvotia.serveturelibrary.jobsearch.screen

import com.velvotia.serveturelibrary.dynamic.model.dynamicFields.DynamicField
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJobLocation
import com.velvotia.serveturelibrary.jobsearch.model.FilterCategory
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.model.City
import com.velvotia.serveturelibrary.model.StratusLocation

interface JobSearchScreen {
    /**
     * These bodies are empty by default, so an implementer overrides only the callbacks its screen
     * uses.
     */
    fun loadJobs(externalJobs: List<JobSearchItem>?) {}
    fun showLoading() {}
    fun hideLoading() {}
    fun showMessage(message: String) {}
    /**
     * existingTalent defaults to false for callers that leave it out.
     */
    fun startProviderMainActivity(status: Int, isStaffWorker: Boolean, isFirstLogin: Boolean, existingTalent: Boolean = false) {}
    fun startRequesterMainActivity(parameter: String, list: List<StratusLocation>) {}

    fun changeListByClosest(changedListByClosest: List<JobSearchItem>) {}
    fun saveSearch() {}
    fun containsPrice() {}
    fun filterList(filteredExternalJobs: List<JobSearchItem>, markerClicked: Boolean) {}
    fun showIntercomButton() {}
    fun showNoResult() {}
    fun containsRecruitId() {}
    fun loadResults(results: List<JobSearchItem>, hasMore: Boolean) {}
    fun loadJobsLocation(jobsLocation: List<ExternalJobLocation>) {}
    fun deleteClusters() {}
    fun hideSearchBar() {}
    fun setFooterItem(isLoading: Boolean) {}
    fun setAutoCompleteItems(items: List<String>) {}
    fun setCurrentState(state: String?) {}
    fun loadCities(cities: List<City>?) {}
    fun showBottomSheetLoading() {}
    /**
     * These two have no body, so any concrete implementer must provide them.
     */
    fun setupDynamicFilters(dynamicList: List<DynamicField>)
    fun setApplyButtonUrl(applyUrl: String, applyExternalBrowser: Boolean)
    fun loadCategories(categories: List<FilterCategory>?) {}


}
