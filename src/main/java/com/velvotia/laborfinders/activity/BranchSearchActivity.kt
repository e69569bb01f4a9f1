package com.velvotia.laborfinders.activity

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velvotia.laborfinders.R
import com.velvotia.serveturelibrary.jobsearch.server.rgs.RGSServer
import com.velvotia.serveturelibrary.util.Constants
import com.velvotia.serveturelibrary.util.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * RGS branches within the job-search radius of the location passed as "current_location".
 */
class BranchSearchActivity : AppCompatActivity() {

    private val disposeBag = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_branch_search)
        title = getString(R.string.js_branches_title)

        val list = requireViewById<ListView>(R.id.branch_list)
        val empty = requireViewById<TextView>(R.id.branch_empty)
        val loading = requireViewById<View>(R.id.branch_loading)

        @Suppress("DEPRECATION")
        val location = intent.getParcelableExtra<Location>("current_location")
        val api = RGSServer.getRGSNetworkInterface()
        if (location == null || api == null) {
            loading.visibility = View.GONE
            empty.setText(R.string.js_location_needed)
            empty.visibility = View.VISIBLE
            return
        }

        api.getBranchesCoordinates(DataManager.stringValueWithKey(Constants.RGS_TOKEN), LoginSelectActivity.MAX_SEARCH_RADIUS, location.latitude, location.longitude)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val branches = response.body().orEmpty()
                loading.visibility = View.GONE
                list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, branches.map { it.toString() })
                if (!response.isSuccessful) empty.text = response.message()
                empty.visibility = if (branches.isEmpty()) View.VISIBLE else View.GONE
            }, {
                loading.visibility = View.GONE
                empty.text = it.message ?: it.toString()
                empty.visibility = View.VISIBLE
            })
            .addTo(disposeBag)
    }

    override fun onDestroy() {
        disposeBag.clear()
        super.onDestroy()
    }
}
