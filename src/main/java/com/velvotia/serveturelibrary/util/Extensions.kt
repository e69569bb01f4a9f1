package com.velvotia.serveturelibrary.util

import android.text.InputFilter
import android.widget.EditText

fun EditText.setMaxLengthFilter(maxLength: Int) {
    if (maxLength > 0) {
        filters = filters + InputFilter.LengthFilter(maxLength)
    }
}
