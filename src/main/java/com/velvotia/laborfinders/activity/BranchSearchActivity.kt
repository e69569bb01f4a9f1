/*
 * Finds RGS branches near the user and lists them. onCreate queries by coordinates when a location
 * was passed, and otherwise asks for a zip code first. Either way the request goes through load,
 * which fetches off the main thread and hands the list or an error to showBranches. Pending
 * requests are held in disposeBag until onDestroy.
 */
package com.velvotia.laborfinders.activity

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velvotia.laborfinders.R
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSBranch
import com.velvotia.serveturelibrary.jobsearch.server.rgs.RGSServer
import com.velvotia.serveturelibrary.jobsearch.view.ZipDialogFactory
import com.velvotia.serveturelibrary.jobsearch.view.ZipDialogListener
import com.velvotia.serveturelibrary.util.Constants
import com.velvotia.serveturelibrary.util.DataManager
import com.velvotia.serveturelibrary.util.asVisibility
import com.velvotia.serveturelibrary.util.errorMessage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * RGS branches within the job-search radius of the location passed as "current_location", or of a
 * zip code asked for when there is none.
 */
class BranchSearchActivity : AppCompatActivity() {

    private val disposeBag = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_branch_search)
        title = getString(R.string.js_branches_title)

        // With no network interface the screen shows an empty list at once, and branch_empty keeps
        // its layout text.
        val api = RGSServer.getRGSNetworkInterface() ?: return showBranches(emptyList(), null)
        val token = DataManager.stringValueWithKey(Constants.RGS_TOKEN)
        // Uses the same radius that LoginSelectActivity uses for job search.
        val radius = LoginSelectActivity.MAX_SEARCH_RADIUS
        @Suppress("DEPRECATION")
        val location = intent.getParcelableExtra<Location>("current_location")
        if (location != null) {
            load(api.getBranchesCoordinates(token, radius, location.latitude, location.longitude))
        } else {
            val zipText = getString(R.string.zip_postal_code)
            ZipDialogFactory.createZipDialog(this, null, getString(R.string.job_search_ask_zipcode_postalcode), zipText, zipText, object : ZipDialogListener {
                // The location argument is ignored, and branches are looked up by the zip code
                // alone.
                override fun onZipProvided(location: Location?, zipcode: Int) = load(api.getBranchesPostalCode(token, radius, zipcode))

                // Declining the zip prompt closes the screen, since there is nothing to search.
                override fun rejectZipCode() = finish()
            })
        }
    }

    private fun load(branches: Observable<Response<ArrayList<RGSBranch>>>) {
        // Fetches on an io thread and renders on the main thread. Retrofit gives a null body for a
        // non-2xx reply. An HTTP 500, for example, therefore shows no rows, and branch_empty
        // carries errorMessage(). A thrown error shows its toString() instead.
        branches.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showBranches(it.body().orEmpty(), if (it.isSuccessful) null else it.errorMessage()) }, { showBranches(emptyList(), it.toString()) })
            .addTo(disposeBag)
    }

    private fun showBranches(branches: List<RGSBranch>, error: String?) {
        requireViewById<View>(R.id.branch_loading).visibility = View.GONE
        // Each row reads the name, a line break, then the address, a middle dot, and the distance
        // followed by "mi".
        requireViewById<ListView>(R.id.branch_list).adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, branches.map { "${it.name}\n${it.address} · ${it.distance} mi" })
        requireViewById<TextView>(R.id.branch_empty).apply {
            if (error != null) text = error
            // The empty text shows only when there are no rows. A successful empty list keeps the
            // text from the layout.
            visibility = branches.isEmpty().asVisibility()
        }
    }

    override fun onDestroy() {
        // Disposing the request stops a late reply from touching the views of a destroyed
        // activity.
        disposeBag.clear()
        super.onDestroy()
    }
}
