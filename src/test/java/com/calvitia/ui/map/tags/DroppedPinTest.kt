/*
 * Opens a dropped-pin card over the map and checks what each button does: the pin is plotted once,
 * routes go from the user or through the itinerary, navigate is disabled on the blue dot, the
 * listener gets its calls and the link is shared. JUnit makes a new instance for each test, so
 * every test gets a new Host. assertClosed checks that no overlay or plotted icon is left.
 */
package com.calvitia.ui.map.tags

import android.content.Intent
import android.net.Uri
import android.widget.Button
import com.calvitia.core.engine.MercatorZone
import com.calvitia.ui.Host
import com.calvitia.ui.R
import com.calvitia.ui.click
import com.calvitia.ui.idle
import com.calvitia.ui.models.beans.map.ItineraryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DroppedPinTest {
    private val host = Host()
    private val zone = MercatorZone(1, 2, 0, 3.0, 4.0, 0.0)
    /**
     * Records listener calls in order, so a test can check both what was called and in which
     * order.
     */
    private val calls = mutableListOf<String>()
    private val listener = object : CollapsedInfoScreen.DroppedPinListener {
        override fun showItinerary() {}
        override fun saveAsTag(mercatorZone: MercatorZone?) { calls += "save $mercatorZone" }
        override fun nearBy(mercatorZone: MercatorZone, name: String) { calls += "near $mercatorZone $name" }
    }

    private fun open(onBlueDot: Boolean = false, at: MercatorZone = zone) =
        host.open(CollapsedInfoScreen.newInstance(at, onBlueDot, CollapsedInfoScreen.CollapsedView.DROPPED_PIN, listener))

    private fun assertClosed() {
        assertTrue(host.overlays().isEmpty())
        assertTrue(host.mapView.customPlot().icons.isEmpty())
    }

    @Test
    fun plotsOnePinAndCloseRemovesIt() {
        open()
        val card = host.overlays().single()
        // Detaching and attaching rebuilds the card's view, and the pin must still be plotted
        // exactly once afterwards.
        host.map.childFragmentManager.beginTransaction().detach(card).commitNow()
        host.map.childFragmentManager.beginTransaction().attach(card).commitNow()
        assertEquals(zone, host.mapView.customPlot().icons.single().mercatorZone)
        card.requireView().click(R.id.btnClose)
        assertClosed()
    }

    @Test
    fun navigateOnTheSelectedPropertyRoutesFromTheUser() {
        val user = MercatorZone(1, 2, 0, 0.0, 0.0, 0.0)
        // The user stands on property 1, which is the zone's property, so the expected route runs
        // from the user to the zone.
        host.core.locations().userPosition = user
        host.core.locations().selectedPropertyId = 1
        open().click(R.id.btnNavigate)
        assertEquals(listOf(user, zone), host.core.routing().lastRoute)
        assertClosed()
    }

    @Test
    fun navigateElsewhereReplacesTheDroppedPinInTheItinerary() {
        val itinerary = host.api.itinerary()
        // An earlier dropped pin at (9, 9). After navigate it must be gone, and the new pin must
        // be appended after Cafe.
        itinerary.add(ItineraryItem("Dropped Pin", MercatorZone(1, 2, 0, 9.0, 9.0, 0.0)))
        itinerary.add(ItineraryItem("Cafe", MercatorZone()))
        open().click(R.id.btnNavigate)
        assertEquals(listOf("Cafe" to MercatorZone(), "Dropped Pin" to zone), itinerary.itinerary.map { it.name to it.mercatorZone })
        assertClosed()
    }

    @Test
    fun onTheBlueDotNavigateIsDisabled() {
        val navigate = open(onBlueDot = true).findViewById<Button>(R.id.btnNavigate)
        assertFalse(navigate.isEnabled)
        assertEquals(host.activity.getColor(R.color.button_disabled_text), navigate.currentTextColor)
        // Clicking the disabled button must leave the card open.
        navigate.performClick()
        idle()
        assertEquals(1, host.overlays().size)
    }

    @Test
    fun saveAsTagAndNearByReachTheListener() {
        val card = open()
        card.click(R.id.btnNearBy)
        card.click(R.id.btnSaveAsTag)
        // Expects nearBy first, with the name Dropped Pin, and then save, each with the card's
        // zone.
        assertEquals(listOf("near $zone Dropped Pin", "save $zone"), calls)
        assertClosed()
    }

    @Test
    fun shareStartsAChooserWithTheZonesDeeplink() {
        fun share(at: MercatorZone): Uri {
            open(at = at).click(R.id.btnShare)
            // The card starts a chooser whose inner send intent carries the link as text.
            val chooser = shadowOf(host.activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            return Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT))
        }
        val link = share(zone)
        assertEquals("calvitia.com", link.host)
        assertEquals("/tag", link.path)
        // The data parameter must equal the payload that createDroppedPinString builds for the
        // zone.
        assertEquals("1,2,0,3.0,4.0,0.0", link.getQueryParameter("data"))
        // A zone on another floor must give a different link.
        assertNotEquals(link, share(zone.copy(floorId = 1)))
    }
}
