/*
 * Callback contract that a filtering view implements so a presenter can push filtered,
 * closest-first or recounted job lists to it and ask whether its search bar is enabled.
 */
package com.velvotia.serveturelibrary.jobsearch.screen

import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem

interface FilterScreen {
    fun changeFilteredList(filteredList: List<JobSearchItem>)
    fun changeListByClosest(changedListByClosest: List<JobSearchItem>)
    fun isSearchBarEnabled(): Boolean
    fun isSearchBarEnabledLoginSelect(): Boolean
    fun filterList(filteredExternalJobs: List<JobSearchItem>, markerClicked: Boolean)
    fun clearRecountedList()
    fun setRecountedList(recountedList: MutableList<JobSearchItem>)
}
