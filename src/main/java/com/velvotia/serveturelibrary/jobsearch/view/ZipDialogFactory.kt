/*
 * Builds and shows a non-cancelable dialog that asks for a numeric zip code and reports the
 * outcome to a ZipDialogListener. Cancel calls rejectZipCode. OK calls onZipProvided with the
 * passed location and the parsed zip, but only once the text parses as an Int.
 */
package com.velvotia.serveturelibrary.jobsearch.view

import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

object ZipDialogFactory {

    /**
     * The OK button keeps the dialog open until a numeric zip code is entered.
     */
    fun createZipDialog(
        context: Context,
        location: Location?,
        message: String,
        title: String,
        hint: String,
        listener: ZipDialogListener
    ): AlertDialog {
        val input = EditText(context).apply {
            id = android.R.id.edit
            inputType = InputType.TYPE_CLASS_NUMBER
            this.hint = hint
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setView(input)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.rejectZipCode() }
            .setCancelable(false)
            .show()
        // getButton returns null before show. A listener set here replaces the builder's
        // auto-dismiss, so a bad entry leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // Blank, non-numeric or Int-overflowing text gives null, and " 2134 " gives 2134 after
            // trim.
            val zip = input.text.toString().trim().toIntOrNull()
            if (zip == null) {
                input.error = hint
            } else {
                dialog.dismiss()
                listener.onZipProvided(location, zip)
            }
        }
        return dialog
    }
}
