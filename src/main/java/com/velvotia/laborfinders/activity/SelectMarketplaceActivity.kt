package com.velvotia.laborfinders.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.velvotia.laborfinders.R
import com.velvotia.serveturelibrary.model.response.ConfigInfo
import com.velvotia.serveturelibrary.util.Config

/**
 * Lists the configured marketplaces. Picking one selects it in Config and returns its apply URL
 * and screener questions, echoing "extra_bold_branded_app".
 */
class SelectMarketplaceActivity : AppCompatActivity() {

    companion object {
        const val RESULT_CODE_OK_WITH_SELECTED_MARKETPLACE_DATA = 301
        const val EXTRA_KEY_APPLY_URL = "apply_url"
        const val EXTRA_KEY_IS_EXTERNAL_BROWSER = "is_external_browser"
        const val EXTRA_KEY_SCREENERS = "screeners"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_marketplace)

        val config = Config.getInstance()
        val marketplaces = config.defaultInitialDataResponse?.getMarketplaces().orEmpty()
        val list = ActivityCompat.requireViewById<ListView>(this, R.id.marketplace_list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, marketplaces.map { it.name })
        list.setOnItemClickListener { _, _, position, _ ->
            config.setSelectedMarketplace(marketplaces[position])
            val data = Intent()
                .putExtra(EXTRA_KEY_APPLY_URL, config.selectedMarketplaceInitialDataResponse?.getGeneralName("apply_url")?.data_content)
                .putExtra(EXTRA_KEY_IS_EXTERNAL_BROWSER, ConfigInfo.shouldShowExternalBrowser())
                .putExtra("extra_bold_branded_app", intent.getBooleanExtra("extra_bold_branded_app", false))
            if (config.isMarketPlaceScreener) {
                data.putExtra(EXTRA_KEY_SCREENERS, config.defaultInitialDataResponse.getGeneralName("marketplace_screeners"))
            }
            setResult(RESULT_CODE_OK_WITH_SELECTED_MARKETPLACE_DATA, data)
            finish()
        }
    }
}
