/*
 * Works on job search results and the RGS login: it fills in each result's distance and region
 * from a reference point, narrows results to a set of brand codes, and logs in to RGS to store a
 * bearer token. The list methods either change the caller's items in place or copy them into a new
 * list, and they keep no state. The login runs its request on the io scheduler and writes its
 * result to DataManager.
 */
package com.velvotia.serveturelibrary.jobsearch.presenter

import android.location.Location
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSExternalJob
import com.velvotia.serveturelibrary.jobsearch.server.rgs.RGSServer
import com.velvotia.serveturelibrary.util.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RGSPresenter {
    companion object {
        /**
         * Miles per meter, used to turn the meters from Location.distanceTo into whole miles.
         */
        private const val METER_TO_MILE = 0.000621371
    }

    /**
     * Method that calculates distance from this [fromCoordinates] parameter. If its null, it uses a default value 0,0.
     */
    fun calculateDistances(fromCoordinates: Location?, currentRegion: String, searchList: ArrayList<JobSearchItem>) {
        val myLatLong = Location("")
        if (fromCoordinates != null) {
            myLatLong.latitude = fromCoordinates.latitude
            myLatLong.longitude = fromCoordinates.longitude
        }

        // Items without latLong are skipped and keep their old distance and region. The distance
        // is truncated by toInt, so 16093 m becomes 9.9997 miles and then 9.
        for (jobSearchItem in searchList) {
            jobSearchItem.latLong?.let {
                val distanceLocation = Location("")
                distanceLocation.latitude = it.latitude
                distanceLocation.longitude = it.longitude
                jobSearchItem.distance = (distanceLocation.distanceTo(myLatLong) * METER_TO_MILE).toInt()
                jobSearchItem.region = currentRegion
                // RGS jobs take their own state or province name instead of currentRegion, and
                // that name may be null.
                if(jobSearchItem is RGSExternalJob) jobSearchItem.region = jobSearchItem.stateProvince?.name
            }
        }
    }

    /**
     * Returns a new list in the same order as searchList and leaves searchList unchanged.
     */
    fun filterByBrandCodes(searchList: ArrayList<JobSearchItem>, brandCodes: ArrayList<String> ): MutableList<JobSearchItem> {
        val list = ArrayList<JobSearchItem>()
        for( item in searchList) {
            if(brandCodes.contains(item.brandCode)) {
                list.add(item)
            }
        }
        return list
    }

    fun initRGSJobSearch() {
        val param = HashMap<String, String>()
        param["username"] = RGSServer.RGSUsername
        param["password"] = RGSServer.RGSPassword


        // When the network interface is null, nothing is sent. Errors, refused responses and
        // responses without a token store nothing.
        RGSServer.getRGSNetworkInterface()?.authenticate(param)?.subscribeOn(
                Schedulers.io()
        )?.observeOn(
                AndroidSchedulers.mainThread()
        )?.subscribe(
                { response ->
                    if(response.isSuccessful) {
                        if(response.body() != null && response.body()!!.token != null) {
                            DataManager.putStringValueWithKey("RGSToken", "Bearer " + response.body()!!.token!!)
                        }
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                }
        )
    }
}
