package com.velvotia.serveturelibrary.jobsearch.model

/**
 * A saved search text and when it was searched, in epoch millis.
 */
class ExternalJobSearchHistory(val searchText: String, val searchedAt: Long)
