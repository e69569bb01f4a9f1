package com.velvotia.serveturelibrary.jobsearch.model

/**
 * A job category offered as a filter, with the number of jobs in it.
 */
class FilterCategory(val name: String, val count: Int)
