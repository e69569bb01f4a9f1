/*
 * Stateless helpers that the job search screens call on an Activity or a View: window styling,
 * closing the keyboard, and normalizing state codes.
 */
package com.velvotia.serveturelibrary.jobsearch.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.velvotia.serveturelibrary.common.AddressHelper

object JobSearchUtils {

    fun setStatusBarGradient(activity: Activity, colors: IntArray) {
        activity.window.apply {
            // statusBarColor takes effect only with this flag set. With the bar transparent, the
            // window's gradient background shows through behind it.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            setBackgroundDrawable(GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors))
        }
    }

    fun hideKeyboard(view: View, activity: Activity) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A two-letter value is taken as an abbreviation already; anything else is looked up as a
     * state name.
     */
    fun getStateAbbreviation(state: String): String? {
        val trimmed = state.trim()
        // For example, " ny " becomes "NY". Any other length, such as "Texas", goes to
        // AddressHelper, and the result may be null.
        return if (trimmed.length == 2) trimmed.uppercase() else AddressHelper.convertStateNameToCode(trimmed)
    }
}
