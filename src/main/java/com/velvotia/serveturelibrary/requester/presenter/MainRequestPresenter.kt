package com.velvotia.serveturelibrary.requester.presenter

import com.velvotia.serveturelibrary.model.RealmAttribute
import com.velvotia.serveturelibrary.model.RealmAttributeList
import com.velvotia.serveturelibrary.requester.controller.AttributeCollectionController
import com.velvotia.serveturelibrary.requester.view.IMainRequestScreen
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.LanguageManager
import com.velvotia.serveturelibrary.util.UserAuth
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the request form's attributes. Each tab is one when type: position 0 schedules the
 * request (1) and position 1 asks for a worker now (2).
 */
class MainRequestPresenter(private var screen: IMainRequestScreen?) {
    var attributeCollectionController: AttributeCollectionController? = null
        private set
    val tabTexts: ArrayList<String> = TAB_KEYS.mapTo(ArrayList()) { LanguageManager.getInstance().getString(it) }
    private var whenType = WHEN_TYPES[0]
    private var formReadyListener: (() -> Unit)? = null
    private var subscription: Disposable? = null

    fun setFormReadyListener(listener: () -> Unit) {
        formReadyListener = listener
    }

    fun getRequestFormData() {
        val screen = screen ?: return
        screen.showLoadingBar()
        subscription = Server.getInstance()
            .getRealmAttributes(UserAuth.getAuthToken(screen.getActivityContext()), RealmAttributeList(listOf(RealmAttribute(REQUEST_FORM_REALM))))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                screen.hideLoadingBar()
                if (response.isSuccess) {
                    val controller = AttributeCollectionController(response.attributeList.orEmpty().filter { it.isDisplay })
                    attributeCollectionController = controller
                    screen.onAttributeCollectionReady(controller)
                    formReadyListener?.invoke()
                    screen.setTabLayoutTexts(tabTexts)
                }
            }, { error ->
                screen.hideLoadingBar()
                error.printStackTrace()
            })
    }

    fun changeWhenTypeForPosition(position: Int) {
        whenType = WHEN_TYPES[position]
    }

    fun detachScreen() {
        subscription?.dispose()
        screen = null
    }

    companion object {
        private const val REQUEST_FORM_REALM = 1
        private val WHEN_TYPES = intArrayOf(1, 2)
        private val TAB_KEYS = listOf("request_when_type_scheduled", "request_when_type_now")
    }
}
