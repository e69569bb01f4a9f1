package com.velvotia.serveturelibrary.jobsearch.model.rgs

import com.velvotia.serveturelibrary.jobsearch.model.FilterCategory
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.model.City

/**
 * Outcome of one RGS search, built off the main thread and handed to the screen.
 */
class RGSResult {
    var success: Boolean = false
    var categories: List<FilterCategory>? = null
    var cities: List<City>? = null
    var searchList: ArrayList<JobSearchItem>? = null
    var message: String? = null
}
