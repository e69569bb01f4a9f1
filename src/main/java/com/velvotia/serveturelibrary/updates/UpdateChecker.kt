/*
 * Drives Play's in-app update flow for the flexible type. An update that has already downloaded is
 * installed at once. An available one is started, and it is installed when its download completes.
 */
package com.velvotia.serveturelibrary.updates

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class UpdateChecker {

    /**
     * Starts a flexible update when Play offers one and installs it once downloaded. Nothing
     * happens where Play is absent, since the update info never arrives.
     */
    fun checkForFlexibleUpdate(activity: Activity, requestCode: Int) {
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                // Installs an update whose download has already finished.
                appUpdateManager.completeUpdate()
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // Registered before the flow starts so that the download's completion is not
                // missed.
                appUpdateManager.registerListener(InstallStateUpdatedListener { state ->
                    if (state.installStatus() == InstallStatus.DOWNLOADED) appUpdateManager.completeUpdate()
                })
                // The request code comes back in the activity's onActivityResult along with the
                // user's choice.
                appUpdateManager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), requestCode)
            }
        }
    }
}
