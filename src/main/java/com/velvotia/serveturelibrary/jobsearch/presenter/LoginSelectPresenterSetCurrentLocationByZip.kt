/*
 * Sets the presenter's current location from the first geocoded address, if there is one. It then
 * calls onComplete in every case, also when the list is null or empty.
 */
package com.velvotia.serveturelibrary.jobsearch.presenter

import android.location.Address
import android.location.Location

/**
 * Used in LoginSelectPresenter.setCurrentLocationByZip()
 */
@Suppress("Unused")
internal class LoginSelectPresenterSetCurrentLocationByZip(private val addresses: MutableList<Address>?, private val onComplete: () -> Unit, private val presenter: LoginSelectPresenter) {
    operator fun invoke(){
            // A null or empty list leaves the presenter's location unchanged.
            addresses?.let {
                    if (it.isNotEmpty()) {
                        Location("").apply {
                            latitude = it.first().latitude
                            longitude = it.first().longitude
                            presenter.setCurrentLocation(this)
                        }
                    }
                }
            onComplete.invoke()
        }
}
