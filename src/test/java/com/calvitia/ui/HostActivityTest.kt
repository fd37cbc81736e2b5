package com.calvitia.ui

import com.calvitia.host.HostActivity
import com.calvitia.ui.map.MapFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostActivityTest {
    @Test
    fun startShowsTheMapFragment() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val map = activity.supportFragmentManager.findFragmentByTag(MapFragment.TAG) as MapFragment
        assertTrue(map.isResumed && map.requireView().findViewById<android.view.View>(R.id.poiBottomSheet).isShown)
    }
}
