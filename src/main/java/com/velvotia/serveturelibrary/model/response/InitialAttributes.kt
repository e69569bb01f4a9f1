package com.velvotia.serveturelibrary.model.response

import com.velvotia.serveturelibrary.model.Attribute

/**
 * The registration attributes of a marketplace.
 */
class InitialAttributes {
    var success: Boolean = false
    var attrib_list: List<Attribute>? = null
}
