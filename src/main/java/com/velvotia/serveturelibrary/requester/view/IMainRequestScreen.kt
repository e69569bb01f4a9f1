/*
 * The screen that MainRequestPresenter drives: tab titles, form readiness, loading bar and
 * context; form pages read the controller from it.
 */
package com.velvotia.serveturelibrary.requester.view

import android.content.Context
import com.velvotia.serveturelibrary.requester.controller.AttributeCollectionController

interface IMainRequestScreen {
    fun setTabLayoutTexts(stringKeys: ArrayList<String>)
    fun onAttributeCollectionReady(attributeCollectionController: AttributeCollectionController)
    fun getActivityContext(): Context
    fun getAttributeCollectionController(): AttributeCollectionController?
    fun showLoadingBar()
    fun hideLoadingBar()
}
