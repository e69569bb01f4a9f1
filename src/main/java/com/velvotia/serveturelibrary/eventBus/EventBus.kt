/*
 * Process-wide singleton holding one PublishSubject per event type. Senders call the put methods,
 * which hand the event to the subscribers present at that moment. Refresh-request and
 * request-update events can also be subscribed to through properties typed as Observable.
 */
package com.velvotia.serveturelibrary.eventBus

import com.velvotia.serveturelibrary.eventBus.requester.JobOrderCancelledEvent
import com.velvotia.serveturelibrary.eventBus.requester.RequestCancelEvent
import com.velvotia.serveturelibrary.eventBus.requester.RequestUpdateEvent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * App-wide event streams. Each event reaches only the subscribers present when it is put.
 */
class EventBus private constructor() {
    private val refreshRequestSubject = PublishSubject.create<RefreshRequestEvent>()
    private val requestUpdateSubject = PublishSubject.create<RequestUpdateEvent>()
    private val cancelRequestSubject = PublishSubject.create<RequestCancelEvent>()
    private val jobOrderCancelledSubject = PublishSubject.create<JobOrderCancelledEvent>()

    /**
     * These properties return the subject typed as Observable, so subscribers see no onNext to
     * emit through.
     */
    val refreshRequestEvent: Observable<RefreshRequestEvent> get() = refreshRequestSubject
    val requestUpdateEvent: Observable<RequestUpdateEvent> get() = requestUpdateSubject

    /**
     * PublishSubject.onNext runs each subscriber's handler on the caller's thread before
     * returning.
     */
    fun putRefreshRequestEvent(event: RefreshRequestEvent) = refreshRequestSubject.onNext(event)

    fun putRequestUpdateEvent(event: RequestUpdateEvent) = requestUpdateSubject.onNext(event)

    fun putCancelRequestEvent(event: RequestCancelEvent) = cancelRequestSubject.onNext(event)

    fun putJobOrderCancelledEvent(event: JobOrderCancelledEvent) = jobOrderCancelledSubject.onNext(event)

    companion object {
        // Created once with the companion object, so every getInstance call returns this same bus.
        private val bus = EventBus()

        fun getInstance(): EventBus = bus
    }
}
