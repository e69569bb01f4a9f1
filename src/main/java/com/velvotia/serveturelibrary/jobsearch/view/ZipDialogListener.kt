/*
 * Receives the zip dialog's outcome: an entered zip, or a cancel.
 */
package com.velvotia.serveturelibrary.jobsearch.view

import android.location.Location

interface ZipDialogListener {
    fun onZipProvided(location: Location?, zipcode: Int)
    fun rejectZipCode()
}
