package com.velvotia.serveturelibrary.requester.controller

import android.app.Activity
import android.content.Intent
import com.velvotia.serveturelibrary.model.Attribute

/**
 * The request form's attributes and the values entered for them, keyed by attribute id; submit
 * hands the values to the presenter. A value picked in another activity, started through the
 * result activity creator with the attribute id as request code, comes back as the result's
 * data string.
 */
class AttributeCollectionController(val attributes: List<Attribute>, private val onSubmit: (Map<Int, String>) -> Unit) {
    val values = HashMap<Int, String>()
    private var resultActivityCreator: ((Intent, Int) -> Unit)? = null

    fun setResultActivityCreator(creator: (Intent, Int) -> Unit) {
        resultActivityCreator = creator
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val value = data?.dataString
        if (resultCode == Activity.RESULT_OK && value != null && attributes.any { it.attributeId == requestCode }) {
            values[requestCode] = value
        }
    }

    fun submit() = onSubmit(values)
}
