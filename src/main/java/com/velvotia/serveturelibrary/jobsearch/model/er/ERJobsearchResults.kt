/*
 * Gson shape of an ER job list; each Job maps snake_case fields and converts into an ExternalJob
 * tagged with the given search type.
 */
package com.velvotia.serveturelibrary.jobsearch.model.er

import com.google.gson.annotations.SerializedName
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJob
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchType

/**
 * The ER jobs of one marketplace.
 */
class ERJobsearchResults {
    var results: List<Job>? = null

    class Job {
        @SerializedName("job_id")
        var id: Long? = null
        var title: String? = null
        var description: String? = null
        var address: String? = null
        var city: String? = null
        var state: String? = null
        var zip: String? = null
        @SerializedName("pay_rate")
        var payRate: Double? = null
        @SerializedName("start_date")
        var startDate: String? = null
        var department: Department? = null

        /**
         * Copies fields one to one; department is not carried over, and a null id gives an item
         * whose order id is null.
         */
        fun toModel(type: JobSearchType): JobSearchItem =
            ExternalJob(id, title, description, address, city, state, zip, payRate, startDate, type)
    }

    class Department {
        var id: Int? = null
    }
}
