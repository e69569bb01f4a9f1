/*
 * Response model of one TempWorks job, mapped onto the BaseJobSearchItem getters that the search
 * code reads. The single id serves as both the order id and the job order id. Region and position
 * fall back to the base class when state or either coordinate is missing, so a job with only a
 * latitude still uses the base position.
 */
package com.velvotia.serveturelibrary.jobsearch.server.tempworks

import com.google.android.gms.maps.model.LatLng
import com.velvotia.serveturelibrary.jobsearch.model.BaseJobSearchItem

class TempWorksJob : BaseJobSearchItem() {
    private var id: Long? = null
    private var title: String? = null
    private var city: String? = null
    private var state: String? = null
    private var zip: String? = null
    private var description: String? = null
    private var pay: Double? = null
    private var latitude: Double? = null
    private var longitude: Double? = null

    override fun getOrderId(): Long? = id

    override fun getJobOrderId(): Long? = id

    override fun getJobTitle(): String? = title

    override fun getMunicipality(): String? = city

    override fun getRegion(): String? = state ?: super.getRegion()

    override fun getPostalCode(): String? = zip

    override fun getJobDescription(): String? = description

    override fun getPayRate(): Double? = pay

    /**
     * Falls back to the geocoded position when the job has no coordinates.
     */
    override fun getLatLong(): LatLng? {
        val lat = latitude ?: return super.getLatLong()
        val lng = longitude ?: return super.getLatLong()
        return LatLng(lat, lng)
    }
}
