/*
 * Day and month names follow the device's default locale, while the caller passes the today word
 * already resolved.
 */
package com.calvitia.ui.utils.common

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object UiUtil {
    /** The date after the word for today, such as "Today, Tuesday 15 December". */
    @JvmStatic
    fun getFormattedDateString(date: Calendar, today: String): String =
        "$today, " + SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(date.time)
}
