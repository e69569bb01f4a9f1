package com.velvotia.serveturelibrary.model

/**
 * How long before a shift the pre-shift reminder comes, in minutes.
 */
object PreShiftReminderOptions {

    /**
     * e.g. 30 gives "30 minutes", 60 "1 hour" and 120 "2 hours".
     */
    fun getTitleForValue(value: Int?): String {
        val minutes = value ?: 0
        return when {
            minutes == 60 -> "1 hour"
            minutes > 0 && minutes % 60 == 0 -> "${minutes / 60} hours"
            else -> "$minutes minutes"
        }
    }
}
