/*
 * Holds a marketplace's id and name; getID returns the id.
 */
package com.velvotia.serveturelibrary.model

class Marketplace {
    var market_place_id: Int = 0
    var name: String? = null

    fun getID(): Int = market_place_id
}
