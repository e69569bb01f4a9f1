package com.velvotia.serveturelibrary.jobsearch.presenter

import android.app.Application
import android.location.Geocoder
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.velvotia.serveturelibrary.jobsearch.base.BasePresenter
import com.velvotia.serveturelibrary.jobsearch.model.FilterCategory
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSExternalJob
import com.velvotia.serveturelibrary.jobsearch.screen.FilterScreen
import com.velvotia.serveturelibrary.model.City

/**
 * Local filtering of job-search results by pay, city, radius, remote, category and order id, and
 * closest-first ordering. Distances are in miles.
 */
class FilterPresenter(private val geocoder: Geocoder, application: Application) : BasePresenter<FilterScreen> {

    private var view: FilterScreen? = null

    override fun addView(view: FilterScreen) {
        this.view = view
    }

    override fun removeView() {
        view = null
    }

    fun countDistance(from: LatLng, to: LatLng): Int? {
        val meters = FloatArray(1)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, meters)
        return (meters[0] * METER_TO_MILE).toInt()
    }

    /**
     * For fresh results, before they are located: jobs without a distance pass the distance
     * filter.
     */
    fun filterSearchResult(list: List<JobSearchItem>, filterPay: Int?, filterCity: City?, filterClosest: Boolean, distance: Int? = null): List<JobSearchItem> =
        list.filter { it.paysAtLeast(filterPay) && it.isIn(filterCity) && it.isWithin(distance, keepUnlocated = true) }
            .closestFirst(filterClosest)

    /**
     * Recounts distances from the filter city, or else the current location, then hands the
     * filtered list to the screen: closest first when asked, otherwise in result order.
     */
    fun filterList(
        filterPay: Int?,
        filterCity: City?,
        filterRadius: Int?,
        filterClosest: Boolean?,
        filterCategory: FilterCategory?,
        searchList: MutableList<JobSearchItem>,
        recountedList: MutableList<JobSearchItem>,
        erecruitId: Int?,
        currentLocation: Location?,
        filterOnlyQualified: Boolean?
    ) {
        referencePoint(filterCity, currentLocation)?.let { reference ->
            searchList.forEach { job -> job.getLatLong()?.let { job.setDistance(countDistance(it, reference)) } }
            view?.setRecountedList(searchList.filter { it.getLatLong() != null }.toMutableList())
        }
        val filtered = returnFilteredList(filterPay, filterCity, filterRadius, filterClosest, null, filterCategory,
            searchList, recountedList, currentLocation, erecruitId, filterOnlyQualified)
        view?.changeFilteredList(filtered)
        if (filterClosest == true) view?.changeListByClosest(filtered) else view?.filterList(filtered, false)
    }

    /**
     * Jobs not yet located fail a radius filter. A null filter lets every job through; remote jobs
     * are dropped only when filterShowRemote is false.
     */
    fun returnFilteredList(
        filterPay: Int?,
        filterCity: City?,
        filterRadius: Int?,
        filterClosest: Boolean?,
        filterShowRemote: Boolean?,
        filterCategory: FilterCategory?,
        searchList: MutableList<JobSearchItem>,
        recountedList: MutableList<JobSearchItem>,
        currentLocation: Location?,
        erecruitId: Int?,
        filterOnlyQualified: Boolean?
    ): List<JobSearchItem> =
        searchList.filter {
            it.paysAtLeast(filterPay) && it.isIn(filterCity) && it.isWithin(filterRadius, keepUnlocated = false) &&
                (filterShowRemote != false || (it as? RGSExternalJob)?.isRemote != true) &&
                (filterCategory == null || filterCategory.name in it.categories()) &&
                (erecruitId == null || erecruitId == 0 || it.getOrderId() == erecruitId.toLong())
        }.closestFirst(filterClosest == true)

    fun mapCities(list: List<JobSearchItem>): List<City>? =
        list.filter { !it.getMunicipality().isNullOrBlank() }
            .distinctBy { it.getMunicipality()!!.lowercase() to it.getRegion() }
            .map { City(it.getMunicipality(), it.getRegion(), it.getPostalCode(), it.getLatLong()) }

    /**
     * Categories are the values jobs carry in the configured job-search filter fields.
     */
    fun mapCategories(list: List<JobSearchItem>): List<FilterCategory>? =
        list.flatMap { it.categories() }.groupingBy { it }.eachCount().map { (name, count) -> FilterCategory(name, count) }

    fun mapTitles(list: List<JobSearchItem>): List<String> = list.mapNotNull { it.getJobTitle() }.distinct()

    private fun referencePoint(city: City?, location: Location?): LatLng? =
        city?.let { it.getCoordinates() ?: it.getName()?.let { name -> geocode(name) } }
            ?: location?.let { LatLng(it.latitude, it.longitude) }

    @Suppress("DEPRECATION")
    private fun geocode(name: String): LatLng? = try {
        geocoder.getFromLocationName(name, 1)?.firstOrNull()?.let { LatLng(it.latitude, it.longitude) }
    } catch (e: Exception) {
        null
    }

    private fun JobSearchItem.paysAtLeast(pay: Int?): Boolean {
        val rate = getPayRate()
        return pay == null || rate == null || rate == 0.0 || rate >= pay
    }

    private fun JobSearchItem.isIn(city: City?) = city == null || getMunicipality().equals(city.getName(), ignoreCase = true)

    private fun JobSearchItem.isWithin(radius: Int?, keepUnlocated: Boolean): Boolean {
        val distance = getDistance() ?: return radius == null || keepUnlocated
        return radius == null || distance <= radius
    }

    /**
     * The RGS filter fields hold JSON values; a text value is taken without its quotes.
     */
    private fun JobSearchItem.categories(): Collection<String> =
        (this as? RGSExternalJob)?.extraFieldsForFilters?.values?.map { it.trim('"') }?.filter { it.isNotBlank() }.orEmpty()

    private fun List<JobSearchItem>.closestFirst(closest: Boolean) =
        if (closest) sortedBy { it.getDistance() ?: Int.MAX_VALUE } else this

    companion object {
        private const val METER_TO_MILE = 0.000621371
    }
}
