/*
 * Event carrying a request ID and a job order ID, sent through EventBus's job-order-cancelled
 * subject.
 */
package com.velvotia.serveturelibrary.eventBus.requester

class JobOrderCancelledEvent(val requestId: Int, val jobOrderId: Int)
