/*
 * Checks that a fresh host resumes the map fragment and, with no overlay open yet, shows the POI
 * bottom sheet.
 */
package com.calvitia.ui

import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostActivityTest {
    @Test
    fun startShowsTheMapFragment() {
        val host = Host()
        assertTrue(host.map.isResumed && host.map.requireView().findViewById<View>(R.id.poiBottomSheet).isShown)
    }
}
