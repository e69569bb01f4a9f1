/*
 * Fetches the request form's attributes and wraps the displayed ones in an
 * AttributeCollectionController whose submit callback is submitRequest. That callback sends the
 * filled values with the current when type. The pager's form-ready listener and the screen learn
 * of the controller only after it is stored. All calls live in one CompositeDisposable;
 * detachScreen disposes them and drops the screen, after which both requests return early.
 */
package com.velvotia.serveturelibrary.requester.presenter

import android.widget.Toast
import com.velvotia.serveturelibrary.requester.controller.AttributeCollectionController
import com.velvotia.serveturelibrary.requester.screen.IMainScreen
import com.velvotia.serveturelibrary.requester.view.IMainRequestScreen
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.LanguageManager
import com.velvotia.serveturelibrary.util.UserAuth
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the request form's attributes and sends the filled form. Each tab is one when type:
 * position 0 schedules the request (1) and position 1 asks for a worker now (2).
 */
class MainRequestPresenter(private var screen: IMainRequestScreen?) {
    /**
     * Null until the form loads; the pager adapter shows no pages while it is null.
     */
    var attributeCollectionController: AttributeCollectionController? = null
        private set
    val tabTexts: ArrayList<String> = TAB_KEYS.mapTo(ArrayList()) { LanguageManager.getInstance().getString(it) }
    /**
     * Starts as the first tab's value, 1.
     */
    private var whenType = WHEN_TYPES[0]
    private var formReadyListener: (() -> Unit)? = null
    private val subscriptions = CompositeDisposable()

    fun setFormReadyListener(listener: () -> Unit) {
        formReadyListener = listener
    }

    fun getRequestFormData() {
        // The local copy lets the callbacks below use the screen without checking for null again.
        val screen = screen ?: return
        screen.showLoadingBar()
        subscriptions.add(Server.getInstance().getRequestForm(UserAuth.getAuthToken(screen.getActivityContext()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                screen.hideLoadingBar()
                if (response.isSuccess) {
                    // Attributes whose isDisplay is false are dropped and never get a field or a
                    // value.
                    val controller = AttributeCollectionController(response.attributeList.orEmpty().filter { it.isDisplay }, ::submitRequest)
                    // Stored before the listener fires, because the listener's recount reads this
                    // property.
                    attributeCollectionController = controller
                    screen.onAttributeCollectionReady(controller)
                    formReadyListener?.invoke()
                    screen.setTabLayoutTexts(tabTexts)
                }
            }, { error ->
                screen.hideLoadingBar()
                error.printStackTrace()
            }))
    }

    /**
     * Sends the form with the current when type; once the server has created the job, the host
     * screen takes over.
     */
    private fun submitRequest(values: Map<Int, String>) {
        val screen = screen ?: return
        val context = screen.getActivityContext()
        // Example: when type 2 and values {7: "x"} produce when_type 2 and attrib_list [{attrib_id
        // 7, value_text "x"}].
        val body = mapOf("when_type" to whenType, "attrib_list" to values.map { mapOf("attrib_id" to it.key, "value_text" to it.value) })
        screen.showLoadingBar()
        subscriptions.add(Server.getInstance().createRequest(UserAuth.getAuthToken(context), body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                screen.hideLoadingBar()
                // The activity context must implement IMainScreen, or the cast below throws.
                if (response.isSuccess) {
                    (context as IMainScreen).onJobCreated()
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
                }
            }, { error ->
                screen.hideLoadingBar()
                Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
            }))
    }

    fun changeWhenTypeForPosition(position: Int) {
        // Only positions 0 and 1 exist; any other index throws.
        whenType = WHEN_TYPES[position]
    }

    fun detachScreen() {
        // clear disposes pending calls but, unlike dispose, leaves the container usable for later
        // calls.
        subscriptions.clear()
        screen = null
    }

    companion object {
        private val WHEN_TYPES = intArrayOf(1, 2)
        private val TAB_KEYS = listOf("request_when_type_scheduled", "request_when_type_now")
    }
}
