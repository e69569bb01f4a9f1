package com.velvotia.serveturelibrary.model

/**
 * The attributes attached to a request.
 */
class ActionAttributes : ArrayList<Attribute>() {

    fun getAttributeById(id: Int): Attribute? = find { it.attributeId == id }
}
