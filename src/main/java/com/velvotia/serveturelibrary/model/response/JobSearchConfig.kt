package com.velvotia.serveturelibrary.model.response

/**
 * The "job_search_config" general data: the job fields the filters read.
 */
class JobSearchConfig {
    var filters: List<Filter>? = null

    class Filter {
        var search_field: String = ""
    }
}
