/*
 * Opens WorkingHoursFragment on the host with a list of Hours. It checks the date header, the
 * Monday-to-Sunday table of hours with today in bold, and that the screen comes back after the
 * activity is recreated and still closes. column lays out the hours RecyclerView so that its rows
 * exist, then takes one TextView from each row.
 */
package com.calvitia.ui.map.working_hours

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvitia.positioning.coreObjects.Hours
import com.calvitia.ui.Host
import com.calvitia.ui.R
import com.calvitia.ui.click
import com.calvitia.ui.map.MapFragment
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkingHoursFragmentTest {
    @Test
    fun showsTheWeekFromMondayWithTodayMarkedAndCloses() {
        val host = Host()
        // Day 1 is Monday, with two intervals, and day 0 is Sunday. The days in between have no
        // hours.
        val hours = listOf(Hours(1, "09:00", "12:00"), Hours(1, "13:00", "17:00"), Hours(0, "10:00", "14:00"))
        val screen = host.open(WorkingHoursFragment.newInstance(hours))
        // Today's name comes from the default Calendar in English, so the test holds on any day of
        // the week.
        val today = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH)
        val date = screen.findViewById<TextView>(R.id.todaysDate).text.toString()
        assertTrue(date, date.startsWith("Today, $today"))

        fun column(screen: View, id: Int): List<TextView> {
            val list = screen.findViewById<RecyclerView>(R.id.rvWorkingHours)
            // An unspecified height lets all seven rows be laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            list.layout(0, 0, 480, list.measuredHeight)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById(id) }
        }
        val days = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
        assertEquals(days, column(screen, R.id.tvDayName).map { it.text.toString() })
        // Monday's two intervals are joined by a newline. Tuesday to Saturday show "Closed".
        val shown = listOf("09:00 - 12:00\n13:00 - 17:00") + List(5) { "Closed" } + "10:00 - 14:00"
        assertEquals(shown, column(screen, R.id.tvHours).map { it.text.toString() })
        // Only the row for today is bold.
        assertEquals(days.map { it == today }, column(screen, R.id.tvDayName).map { it.typeface?.style == Typeface.BOLD })

        // A rotation brings the screen back with its hours, and it still closes.
        val map = host.recreate().findFragmentByTag(MapFragment.TAG)!!
        // The screen is the only child fragment of the recreated MapFragment.
        val restored = map.childFragmentManager.fragments.single().requireView()
        assertEquals(shown, column(restored, R.id.tvHours).map { it.text.toString() })
        restored.click(R.id.ibCloseNavigationSheet)
        // Closing removes the screen and shows the map's POI bottom sheet again.
        assertTrue(map.childFragmentManager.fragments.isEmpty())
        assertTrue(map.requireView().findViewById<View>(R.id.poiBottomSheet).isShown)
    }
}
