/*
 * Empty Serializable event class; it carries no data, so only its type means anything.
 */
package com.velvotia.serveturelibrary.eventBus

import java.io.Serializable

class RefreshDataEvent : Serializable
