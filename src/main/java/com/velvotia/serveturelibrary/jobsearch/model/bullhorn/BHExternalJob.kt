/*
 * Bullhorn job order read by Gson, whose nested address and pay feed the shared job getters.
 * Address parts read null while no address is set, and the state falls back to a region set on the
 * device.
 */
package com.velvotia.serveturelibrary.jobsearch.model.bullhorn

import com.google.gson.annotations.SerializedName
import com.velvotia.serveturelibrary.jobsearch.model.BaseJobSearchItem
import java.io.Serializable

/**
 * A Bullhorn JobOrder. The start date is kept in epoch millis.
 */
class BHExternalJob : BaseJobSearchItem() {
    private var id: Long? = null
    private var title: String? = null
    private var publicDescription: String? = null
    private var address: Address? = null
    @SerializedName("payRate")
    private var pay: Double? = null
    @SerializedName("startDate")
    private var start: Long? = null

    override fun getOrderId(): Long? = id

    override fun getJobTitle(): String? = title

    override fun getJobDescription(): String? = publicDescription

    override fun getAddressLine1(): String? = address?.address1

    override fun getMunicipality(): String? = address?.city

    override fun getRegion(): String? = address?.state ?: super.getRegion()

    override fun getPostalCode(): String? = address?.zip

    override fun getPayRate(): Double? = pay

    /**
     * The epoch-millis start comes back as its number text, e.g. "1714521600000", not as a
     * formatted date.
     */
    override fun getStartDate(): String? = start?.toString()

    /**
     * Serializable because the item holding it is a Serializable JobSearchItem.
     */
    class Address : Serializable {
        var address1: String? = null
        var city: String? = null
        var state: String? = null
        var zip: String? = null
    }
}
