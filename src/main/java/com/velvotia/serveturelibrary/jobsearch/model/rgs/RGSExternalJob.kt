/*
 * Maps one job from JSON through Gson into the fields below, then exposes them through the
 * BaseJobSearchItem overrides so callers read a common job shape. Most overrides simply return a
 * field, while the ids, region and coordinates are derived. Every field starts null or false, so a
 * key missing from the JSON leaves that default.
 */
package com.velvotia.serveturelibrary.jobsearch.model.rgs

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.velvotia.serveturelibrary.jobsearch.model.BaseJobSearchItem

class RGSExternalJob : BaseJobSearchItem() {

    @SerializedName("Title")
    var title: String? = null

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("ERecruitId")
    var eRecruitId: Int? = null

    @SerializedName("City")
    var city: String? = null

    @SerializedName("StateProvince")
    var stateProvince: RGSStateProvince? = null

    @SerializedName("PostalCode")
    var RGSpostalCode: String? = null

    @SerializedName("Description")
    var RGSdescription: String? = null

    /**
     * Stays false when the Remote key is absent from the JSON.
     */
    @SerializedName("Remote")
    var isRemote: Boolean = false

    @SerializedName("Longitude")
    var longitude: Double? = null

    @SerializedName("Latitude")
    var latitude: Double? = null

    @SerializedName("WebSalaryLow")
    var RGSpayRate: Double? = null

    @SerializedName("BrandCode")
    var RGSbrandCode: String? = null

    @SerializedName("PrimaryOwnerId")
    var RGSprimaryOwnerId: Int? = null

    @SerializedName("Department")
    var department: RGSDepartment? = null

    var extraFieldsForFilters: Map<String, String>? = null


    /**
     * Both order-id overrides widen the same eRecruitId, so they always agree, and a null id stays
     * null.
     */
    override fun getOrderId(): Long? {
        return eRecruitId?.toLong()
    }

    override fun getJobOrderId(): Long? {
        return eRecruitId?.toLong()
    }

    override fun getMunicipality(): String? {
        return city
    }

    override fun getPostalCode(): String? {
        return RGSpostalCode
    }

    override fun getJobDescription(): String? {
        return RGSdescription
    }

    override fun getRegion(): String? {
        return stateProvince?.getName()
    }

    override fun getPayRate(): Double? {
        return RGSpayRate
    }

    override fun getJobTitle(): String? {
        return title
    }

    /**
     * Returns null unless both coordinates are present, so no point is built from half a pair.
     */
    override fun getLatLong(): LatLng? {
        if (latitude==null || longitude==null){
            return null
        }
        return LatLng(latitude!!, longitude!!)
    }

    /**
     * Nulls are not filtered: a job with only a city of Austin yields "Austin ,null ,null".
     */
    override fun getLocationString(): String {
        return "${getMunicipality()} ," +
                "${getRegion()} ," +
                "${getPostalCode()}"
    }

    override fun getBrandCode(): String? {
        return RGSbrandCode
    }

    override fun getPrimaryOwnerId(): Int? {
        return RGSprimaryOwnerId
    }

    override fun getRGSDepartment(): RGSDepartment? {
        return department
    }
}
