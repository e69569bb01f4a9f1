package com.velvotia.serveturelibrary.jobsearch.server.dynamicJS

/**
 * A partner filter: the realm attribute it is built from, and the key its value is sent under.
 */
data class DynamicJSFilter(
    var output_name: String?,
    var type: String?,
    var attribute_id: Double?,
    var output_type: String?
)
