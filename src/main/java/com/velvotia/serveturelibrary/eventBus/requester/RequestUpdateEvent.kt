/*
 * Event carrying a whole Request, sent to subscribers of EventBus's request-update stream.
 */
package com.velvotia.serveturelibrary.eventBus.requester

import com.velvotia.serveturelibrary.model.Request

class RequestUpdateEvent(val request: Request)
