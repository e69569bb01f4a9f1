/*
 * Places each external job on the map, one job at a time. Each job gets a position either from a
 * location saved earlier under its orderId or by geocoding its address with the presenter's
 * geocoder. Each geocoded position is saved for later loads. Placed jobs go into
 * presenter.searchList and placedJobs, and their map entries go into locationList. The lists are
 * sent to presenter.screen: in stages while the loop runs when there are more than
 * INVERSE_GEOCODING_MAX_JOBS jobs, otherwise once at the end.
 */
package com.velvotia.serveturelibrary.jobsearch.presenter

import android.location.Address
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJobLocation
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.util.DataManager
import com.velvotia.serveturelibrary.util.debugPrint
import kotlinx.coroutines.yield

/**
 * Used in LoginSelectPresenter.loadJobsLocationsObservable()
 */
@Suppress("Unused")
internal class LoginSelectPresenterLoadJobsLocations(
    private val externalJobs: List<JobSearchItem>,
    private val presenter: LoginSelectPresenter
) {
    /**
     * Needs presenter.currentLocation, filterPresenter and geocoder set up beforehand; without
     * them distances or geocoded positions are skipped.
     */
    suspend operator fun invoke() {
        try {
            // Map entries for the screen; a job without a position gets no entry but can still be
            // listed.
            val locationList = ArrayList<ExternalJobLocation>()
            val placedJobs = ArrayList<JobSearchItem>()

            externalJobs.forEach { externalJob ->
                yield()
                try {
                    val jobTitle = externalJob.jobTitle ?: ""
                    // A missing title or orderId falls back to an empty title and 0 in the map
                    // entry, but only a real orderId is used to read or save a location.
                    val orderId = externalJob.orderId ?: 0

                    val savedAddress = externalJob.orderId?.let { DataManager.getExternalJobLocation(it) }

                    //If there is a saved address but the distance is 0, we want to go do a new
                    //search for the distance.
                    debugPrint("savedAddress: $savedAddress, distance: ${externalJob.distance}", code = 7777)
                    // A saved job is always listed, whatever happens to its distance.
                    if (savedAddress != null) {
                        // Saved job with a known non-zero distance: the saved position is used as
                        // is. A null distance also goes to the else branch and is recomputed.
                        if(externalJob.distance != null && externalJob.distance != 0){
                            debugPrint("ADDED TO LOCATION LIST!!!", code = 7777)

                            externalJob.latLong = LatLng(savedAddress.latitude, savedAddress.longitude)

                            externalJob.latLong?.let { locationList.add(ExternalJobLocation(it, jobTitle, orderId, externalJob.distance, externalJob)) }
                        } else {
                            val currentLocation = presenter.currentLocation
                            if(currentLocation != null){
                                // If countDistance returns null, the job keeps its old distance
                                // and gets no map entry.
                                presenter.filterPresenter.countDistance(LatLng(savedAddress.latitude, savedAddress.longitude), LatLng(currentLocation.latitude, currentLocation.longitude))?.let {
                                    externalJob.distance = it

                                    externalJob.latLong = LatLng(savedAddress.latitude, savedAddress.longitude)
                                    externalJob.latLong?.let { latLong -> locationList.add(ExternalJobLocation(latLong, jobTitle, orderId, externalJob.distance, externalJob)) }
                                    debugPrint("distance has been set to $it", code = 7777)
                                } ?: run {
                                    debugPrint("countDistance() returning null", code = 7777)
                                }
                            } else {
                                debugPrint("** NOT ** ADDED TO LOCATION LIST!!!", code = 7777)
                                // Without a current location no distance can be computed, so the
                                // entry carries a null distance.
                                externalJob.latLong = savedAddress
                                locationList.add(ExternalJobLocation(savedAddress, jobTitle, orderId, null, externalJob))
                            }
                        }

                        presenter.searchList.add(externalJob)
                        placedJobs.add(externalJob)
                    } else {
                        // With isSuperHideAddress the query loses its street part and reads like
                        // ", Town - Region - 12345".
                        val streetAddress = if(DataManager.configInfo.isSuperHideAddress) "" else externalJob.addressLine1
                        val locationName = "$streetAddress, ${externalJob.municipality} - ${externalJob.region} - ${externalJob.postalCode}"

                        // Only when the job already carries a position and a current location is
                        // known; this adds an entry before the geocoding below.
                        externalJob.latLong?.let { latLong ->
                            presenter.currentLocation?.let {
                                presenter.filterPresenter.countDistance(latLong, LatLng(it.latitude, it.longitude))?.let { distance ->
                                    locationList.add(ExternalJobLocation(latLong, jobTitle, orderId, distance, externalJob))

                                    //TODO: is it a bad idea to modify data model like this? probably..
                                    externalJob.latLong = externalJob.latLong
                                    externalJob.distance = distance

                                }
                            }
                        }

                        // No saved location: look the address up and remember the result
                        presenter.geocoder?.getFromLocationName(locationName, 1)?.let { addresses: MutableList<Address> ->
                            if (!addresses.isNullOrEmpty()) {
                                // Only the first match is used, since at most one result is
                                // requested.
                                addresses[0]?.let { address ->

                                    if (externalJob.distance != null && externalJob.distance == 0) {
                                        // If there is no current location or no distance can be
                                        // computed, this job gets no map entry here, but its
                                        // position is still saved below.
                                        presenter.currentLocation?.let { currentLocation ->
                                            presenter.filterPresenter.countDistance(LatLng(address.latitude, address.longitude), LatLng(currentLocation.latitude, currentLocation.longitude))?.let {
                                                externalJob.latLong = LatLng(address.latitude, address.longitude)
                                                externalJob.distance = it

                                                locationList.add(ExternalJobLocation(LatLng(address.latitude, address.longitude), jobTitle, orderId, it, externalJob))

                                                Log.d("jobsearch", "address lat: ${address.latitude}")
                                            }
                                        }
                                    }else{
                                        // The geocoded point replaces any latLong the job had
                                        // before.
                                        externalJob.latLong = LatLng(address.latitude, address.longitude)
                                        locationList.add(ExternalJobLocation(LatLng(address.latitude, address.longitude), jobTitle, orderId, externalJob.distance, externalJob))
                                    }


                                    // Saved by orderId, so a later load takes the savedAddress
                                    // branch for this job.
                                    externalJob.orderId?.let {
                                        debugPrint("SAVE ADDRESS: $it. Remaining items: ${address.latitude - address.longitude})", "FILTER", 7777)

                                        // Saving by orderId lets later loads take the savedAddress
                                        // branch and skip geocoding.
                                        DataManager.saveExternalJobLocation(it, LatLng(address.latitude, address.longitude))
                                    }
                                }
                            }
                            // Reached whenever the geocoder returns a list, even an empty one; a
                            // null geocoder or null result leaves the job unplaced.
                            presenter.searchList.add(externalJob)
                            placedJobs.add(externalJob)
                        }
                    }

                    // Jobs not yet placed, by equality, including ones still to come in the loop;
                    // recomputed after every job.
                    val theRest = externalJobs - placedJobs

                    debugPrint("searchList: ${presenter.searchList}", code = 777717)
                    debugPrint("placedJobs: $placedJobs", code = 777717)
                    debugPrint("theRest: $theRest", code = 777717)
                    debugPrint("locationList: $locationList", code = 777717)

                    // Large result sets are posted to the screen while they are still being processed
                    if(externalJobs.size > LoginSelectPresenter.INVERSE_GEOCODING_MAX_JOBS) {
                        // While more than 6 remain, the screen is updated only on every fifth
                        // index; after that, on each job. With 20 jobs all placed, updates come at
                        // indexes 5 and 10 (index 0 fails placedJobs.size > 1), then at every
                        // index from 13 on.
                        if(theRest.size > 6){
                            // indexOf finds the first equal job, so a duplicate job uses the index
                            // of its first copy.
                            if(externalJobs.indexOf(externalJob) % 5 == 0 && locationList.size > 1 && placedJobs.size > 1){
                                presenter.screen?.loadResults(results = placedJobs, hasMore = theRest.isNotEmpty())
                                presenter.screen?.loadJobsLocation(jobsLocation = locationList)
                            }
                        }else{
                            presenter.screen?.loadResults(results = placedJobs, hasMore = theRest.isNotEmpty())
                            presenter.screen?.loadJobsLocation(jobsLocation = locationList)
                        }
                    }


                } catch (e: Exception) {
                    // A failure in one job is logged and the loop goes on; that job stays unplaced
                    // unless it was added before the failure.
                    e.printStackTrace()
                }
            }

            // Smaller result sets are posted once, after all items are processed
            if(externalJobs.size <= LoginSelectPresenter.INVERSE_GEOCODING_MAX_JOBS) {
                // Small sets are sent whole, so hasMore is always false here.
                presenter.screen?.loadResults(results = placedJobs, hasMore = false)
                presenter.screen?.loadJobsLocation(jobsLocation = locationList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
