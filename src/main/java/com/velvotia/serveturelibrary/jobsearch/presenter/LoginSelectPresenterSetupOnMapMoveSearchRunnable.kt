/*
 * Starts a job search when the map has moved. On each run it compares the camera target with the
 * last center stored in the shared previousCenter holder. Only a changed target is stored and
 * passed to getJobsByLocation, so the caller keeps the state across runs.
 */
package com.velvotia.serveturelibrary.jobsearch.presenter

import android.location.Location
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Ref

/**
 * Used in LoginSelectPresenter.setupOnMapMoveSearch()
 */
class LoginSelectPresenterSetupOnMapMoveSearchRunnable(
    private val googleMap: GoogleMap?,
    private val previousCenter: Ref.ObjectRef<LatLng?>,
    private val getJobsByLocation: (location: Location) -> Unit
) :
    Runnable {
    override fun run() {
        val newCameraPosition: LatLng? = googleMap?.cameraPosition?.target
        // LatLng compares by value, so running again without moving the camera does nothing; a
        // null map or camera target does nothing too.
        if(newCameraPosition != null && previousCenter.element != newCameraPosition){
            // Stored before the search starts, so the next run compares against this target.
            previousCenter.element = newCameraPosition
            Location("").apply {
                longitude = newCameraPosition.longitude
                latitude = newCameraPosition.latitude
                getJobsByLocation.invoke(this)
            }
        }
    }
}
