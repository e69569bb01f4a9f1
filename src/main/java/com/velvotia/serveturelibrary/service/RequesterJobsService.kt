/*
 * A bound service that, from creation to destruction, listens on the event bus for refresh
 * requests. For each one it fetches the named request from the server and posts the converted
 * result back to the bus as a RequestUpdateEvent.
 */
package com.velvotia.serveturelibrary.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.velvotia.serveturelibrary.eventBus.EventBus
import com.velvotia.serveturelibrary.eventBus.requester.RequestUpdateEvent
import com.velvotia.serveturelibrary.model.ServerModelRequest
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.ModelUtil
import com.velvotia.serveturelibrary.util.UserAuth
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * While bound, answers each RefreshRequestEvent by fetching that request from the server and
 * posting it as a RequestUpdateEvent.
 */
class RequesterJobsService : Service() {
    private val subscriptions = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        // Each refresh event starts its own fetch, even for a repeated id. An error on the event
        // stream is printed and ends the subscription.
        subscriptions.add(EventBus.getInstance().refreshRequestEvent
            .subscribe({ fetchRequest(it.requestId) }, Throwable::printStackTrace))
    }

    /**
     * The Binder has no methods; binding only keeps the service alive.
     */
    override fun onBind(intent: Intent): IBinder = Binder()

    override fun onDestroy() {
        // Stops listening before the service goes away; fetches already enqueued still complete
        // and may post.
        subscriptions.clear()
        super.onDestroy()
    }

    private fun fetchRequest(requestId: Int) {
        Server.getInstance().getRequestDetails(UserAuth.getAuthToken(this), ModelUtil.getMapBody(requestId))
            .enqueue(object : Callback<ServerModelRequest> {
                override fun onResponse(call: Call<ServerModelRequest>, response: Response<ServerModelRequest>) {
                    // A non-2xx status yields a null body, so nothing is posted.
                    response.body()?.let {
                        EventBus.getInstance().putRequestUpdateEvent(RequestUpdateEvent(it.createRequest()))
                    }
                }

                override fun onFailure(call: Call<ServerModelRequest>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }
}
