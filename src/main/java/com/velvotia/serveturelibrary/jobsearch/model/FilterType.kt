/*
 * Kinds of job-search filter; address search is the only one.
 */
package com.velvotia.serveturelibrary.jobsearch.model

enum class FilterType {
    SEARCH_ADDRESS
}
