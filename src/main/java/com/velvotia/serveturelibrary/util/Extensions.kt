package com.velvotia.serveturelibrary.util

import android.text.InputFilter
import android.widget.EditText
import com.google.gson.Gson
import com.velvotia.serveturelibrary.model.response.BaseResponse
import retrofit2.Response

fun EditText.setMaxLengthFilter(maxLength: Int) {
    if (maxLength > 0) {
        filters = filters + InputFilter.LengthFilter(maxLength)
    }
}

/**
 * The message in a refused response's error body, else the HTTP reason.
 */
fun Response<*>.errorMessage(): String = Gson().fromJson(errorBody()?.string(), BaseResponse::class.java)?.message ?: message()
