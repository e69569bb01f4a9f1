/*
 * Contract for a screen hosting the phone-number lookup modal: it opens and closes the modal and
 * reports whether it is visible.
 */
package com.velvotia.serveturelibrary.accessories

interface TebModalHolderScreen {
    fun openPhoneNumberLookupModal()

    fun closePhoneNumberLookupModal()

    fun isPhoneNumberLookupModalVisible(): Boolean
}
