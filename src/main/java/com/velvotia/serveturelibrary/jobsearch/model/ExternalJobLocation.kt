package com.velvotia.serveturelibrary.jobsearch.model

import com.google.android.gms.maps.model.LatLng

/**
 * A located job as a map point.
 */
class ExternalJobLocation(
    val latLng: LatLng,
    val title: String,
    val jobId: Long,
    val distance: Int?,
    val job: JobSearchItem
)
