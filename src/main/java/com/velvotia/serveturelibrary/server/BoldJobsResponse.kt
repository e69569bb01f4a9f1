/*
 * Holds the parsed result of the bold job search: a success flag and a list of jobs, any of whose
 * fields may be null.
 */
package com.velvotia.serveturelibrary.server

import com.velvotia.serveturelibrary.jobsearch.model.BoldJobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem

class BoldJobsResponse {
    var success = false
    /**
     * Starts as an empty Results, so jobs reads as empty until parsing fills it.
     */
    var results = Results()

    class Results {
        var jobs: List<Job> = listOf()
    }

    class Job {
        var id: Long? = null
        var title: String? = null
        var description: String? = null
        var address: String? = null
        var city: String? = null
        var state: String? = null
        var postalCode: String? = null
        var payRateMin: Double? = null
        var payRateMax: Double? = null
        var startDate: String? = null
        var endDate: String? = null

        /**
         * Passes every field to BoldJobSearchItem in declaration order, nulls included.
         */
        fun toSearchItem(): JobSearchItem =
            BoldJobSearchItem(id, title, description, address, city, state, postalCode, payRateMin, payRateMax, startDate, endDate)
    }
}
