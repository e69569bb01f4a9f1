/*
 * Event carrying only a request ID, sent through EventBus's refresh-request stream.
 */
package com.velvotia.serveturelibrary.eventBus

class RefreshRequestEvent(val requestId: Int)
