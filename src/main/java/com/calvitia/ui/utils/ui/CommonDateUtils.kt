/*
 * weekdays has an empty slot at index 0, so after dropping it, index equals DAY_OF_WEEK minus 1.
 */
package com.calvitia.ui.utils.ui

import java.text.DateFormatSymbols
import java.util.Locale

object CommonDateUtils {
    /** English day names from Sunday to Saturday, in the order of Calendar.DAY_OF_WEEK. */
    @JvmStatic
    fun getWeekDays(): List<String> = DateFormatSymbols(Locale.ENGLISH).weekdays.drop(1)
}
