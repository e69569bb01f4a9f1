/*
 * Lets the user choose a marketplace from the default initial data. A tap fetches that
 * marketplace's own initial data. Only when that data arrives is the choice stored in the shared
 * Config and a result built from it, after which the screen closes. A failed fetch shows the error
 * as a toast and leaves both Config and the result untouched.
 */
package com.velvotia.laborfinders.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.velvotia.laborfinders.R
import com.velvotia.serveturelibrary.model.response.ConfigInfo
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.Config

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Lists the configured marketplaces. Picking one loads its data from the server, selects it in
 * Config and returns its apply URL and screener questions, echoing "extra_bold_branded_app".
 */
class SelectMarketplaceActivity : AppCompatActivity() {

    companion object {
        /**
         * Callers match on this result code and read the three EXTRA_KEY_* extras below.
         */
        const val RESULT_CODE_OK_WITH_SELECTED_MARKETPLACE_DATA = 301
        const val EXTRA_KEY_APPLY_URL = "apply_url"
        const val EXTRA_KEY_IS_EXTERNAL_BROWSER = "is_external_browser"
        const val EXTRA_KEY_SCREENERS = "screeners"
    }

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_marketplace)

        val config = Config.getInstance()
        val marketplaces = config.defaultInitialDataResponse.getMarketplaces()
        val list = ActivityCompat.requireViewById<ListView>(this, R.id.marketplace_list)
        // Rows follow the order of marketplaces, so a tapped position indexes straight into that
        // list.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, marketplaces.map { it.name })
        list.setOnItemClickListener { _, _, position, _ ->
            disposables.add(Server.getInstance().getMarketplaceInitialData(mapOf("market_place_id" to marketplaces[position].market_place_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    config.setSelectedMarketplace(marketplaces[position])
                    // The marketplace and its freshly fetched data are stored together, so later
                    // readers of Config see a matching pair.
                    config.selectedMarketplaceInitialDataResponse = data
                    // The apply URL is null when the fetched data has no apply_url entry. The
                    // bold-branded flag is passed back unchanged from the caller, defaulting to
                    // false.
                    setResult(RESULT_CODE_OK_WITH_SELECTED_MARKETPLACE_DATA, Intent()
                        .putExtra(EXTRA_KEY_APPLY_URL, data.getGeneralName("apply_url")?.data_content)
                        .putExtra(EXTRA_KEY_IS_EXTERNAL_BROWSER, ConfigInfo.shouldShowExternalBrowser())
                        .putExtra(EXTRA_KEY_SCREENERS, data.getGeneralName("marketplace_screeners"))
                        .putExtra("extra_bold_branded_app", intent.getBooleanExtra("extra_bold_branded_app", false)))
                    finish()
                }, { Toast.makeText(this, it.message, Toast.LENGTH_LONG).show() }))
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
