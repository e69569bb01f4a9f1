/*
 * Holds a back end's job fields as given and maps each onto the shared job getters; type records
 * which job search built it.
 */
package com.velvotia.serveturelibrary.jobsearch.model

/**
 * A job built from a back end's own job model. The start date is shown as sent.
 */
class ExternalJob(
    private val id: Long?,
    private val title: String?,
    private val description: String?,
    private val address: String?,
    private val city: String?,
    private val state: String?,
    private val zip: String?,
    private val pay: Double?,
    private val start: String?,
    val type: JobSearchType
) : BaseJobSearchItem() {

    override fun getOrderId(): Long? = id

    override fun getJobTitle(): String? = title

    override fun getJobDescription(): String? = description

    override fun getAddressLine1(): String? = address

    override fun getMunicipality(): String? = city

    /**
     * A given state wins over a region set on the device.
     */
    override fun getRegion(): String? = state ?: super.getRegion()

    override fun getPostalCode(): String? = zip

    /**
     * The pay range comes from the base class: this rate as both bounds, or 0.0 for both when
     * null.
     */
    override fun getPayRate(): Double? = pay

    override fun getStartDate(): String? = start
}
