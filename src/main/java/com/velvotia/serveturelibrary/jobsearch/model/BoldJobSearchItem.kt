/*
 * Job order read by Gson whose fields feed the shared job getters. Pay comes as a minimum and a
 * maximum, from which both the single rate and the range are filled, and the region falls back to
 * one set on the device.
 */
package com.velvotia.serveturelibrary.jobsearch.model

import com.google.gson.annotations.SerializedName

/**
 * A job order of the partner job search (the "Orders" of a dynamic job search, and each Bold
 * result). Dates are shown as sent.
 */
class BoldJobSearchItem(
    @SerializedName("OrderId")
    private val id: Long? = null,
    @SerializedName("Title")
    private val title: String? = null,
    @SerializedName("Description")
    private val description: String? = null,
    @SerializedName("Address1")
    private val address: String? = null,
    @SerializedName("City")
    private val city: String? = null,
    @SerializedName("State")
    private val state: String? = null,
    @SerializedName("PostalCode")
    private val zip: String? = null,
    @SerializedName("PayRateMin")
    private val payMin: Double? = null,
    @SerializedName("PayRateMax")
    private val payMax: Double? = null,
    @SerializedName("StartDate")
    private val start: String? = null,
    @SerializedName("EndDate")
    private val end: String? = null
) : BaseJobSearchItem() {

    /**
     * e.g. "05/01/2024 - 05/31/2024"; only the start when there is no end.
     */
    val fromToDate: String?
        get() = listOfNotNull(start, end).joinToString(" - ").ifEmpty { null }

    override fun getOrderId(): Long? = id

    override fun getJobTitle(): String? = title

    override fun getJobDescription(): String? = description

    override fun getAddressLine1(): String? = address

    override fun getMunicipality(): String? = city

    /**
     * A sent state wins; otherwise the region stored by setRegion is used.
     */
    override fun getRegion(): String? = state ?: super.getRegion()

    override fun getPostalCode(): String? = zip

    /**
     * The minimum serves as the rate; with only a maximum, that is used.
     */
    override fun getPayRate(): Double? = payMin ?: payMax

    /**
     * A missing maximum takes the minimum, and any still missing bound is 0.0: min 15 and no max
     * give (15.0, 15.0); only max 20 gives (0.0, 20.0).
     */
    override fun getPayRange(): Pair<Double, Double> = Pair(payMin ?: 0.0, payMax ?: payMin ?: 0.0)

    override fun getStartDate(): String? = start
}
