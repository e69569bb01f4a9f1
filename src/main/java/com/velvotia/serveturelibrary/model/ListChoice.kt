/*
 * Holds one option's name in an attribute's choice list.
 */
package com.velvotia.serveturelibrary.model

class ListChoice {
    var name: String = ""
}
