/*
 * Tests what the tag card's Navigate button does when the user's position is unknown. navigate
 * sets the map's selected location, adds entities to the core's property list and can set an
 * assisted-positioning nearby list for building 2. It then clicks Navigate and looks up the
 * chooser dialog by its fragment tag in the card's child fragment manager. Each test reads the
 * dialog's rows, or clicks one and checks the stops of the last route that core routing found.
 */
package com.calvitia.ui.map.tags

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.DialogFragment
import com.calvitia.core.engine.EntityZoneDistance
import com.calvitia.core.engine.MercatorZone
import com.calvitia.core.engine.SelectNearbyEntityList
import com.calvitia.positioning.coreObjects.Entity
import com.calvitia.positioning.coreObjects.EntityZone
import com.calvitia.ui.Host
import com.calvitia.ui.R
import com.calvitia.ui.click
import com.calvitia.ui.data.local.db.repositories.tags.Tag
import com.calvitia.ui.idle
import com.calvitia.ui.map.LocationChooserDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Navigate while the user's position is unknown: the card asks where the user is. */
@RunWith(RobolectricTestRunner::class)
class LocationChooserTest {
    private val host = Host()
    /**
     * The tag sits on property 1, building 2, floor 0 at x 3, y 4. It is put in the host's tag
     * store as soon as the test class is built.
     */
    private val tag = Tag("default", "Cafe", 1, 2, 0, 3.0, 4.0, 0.0).also { host.tags.insert(it) }
    private val card = CollapsedInfoScreen.newInstance(tag, CollapsedInfoScreen.CollapsedView.TAG, null)

    /**
     * The id is both the entity id and the x coordinate, so every shop has its own zone. Its row
     * text is "Shop id".
     */
    private fun entity(propertyId: Int, id: Int) =
        Entity(EntityZone(propertyId, 2, 0, id), "Shop $id", MercatorZone(propertyId, 2, 0, id.toDouble(), 0.0, 0.0))

    private fun navigate(entities: List<Entity>, nearby: List<Entity>? = null): AlertDialog? {
        host.mapView.data().selectedLocation = MercatorZone(1, 2, 0)
        host.core.properties().entities += entities
        if (nearby != null) {
            // The list is keyed by building 2, the tag's building. Every listed entity gets
            // distance 1.0.
            host.core.assistedPositioning().nearbyEntityLists[2] = SelectNearbyEntityList(
                nearby.map { EntityZoneDistance(1, 2, 0, it.entityZone.entityId, 1.0) })
        }
        host.open(card).click(R.id.btnNavigate)
        // Gives null when no chooser fragment was added, which fewerThanTenCandidatesShowNoChooser
        // relies on.
        return (card.childFragmentManager.findFragmentByTag(LocationChooserDialog.TAG) as DialogFragment?)?.dialog as AlertDialog?
    }

    private fun AlertDialog.names() = (0 until listView.adapter.count).map { listView.adapter.getItem(it).toString() }

    @Test
    fun picksANearbyEntityAsTheStart() {
        // Shops 1 and 2 are left out of the nearby list. So the rows are Shops 3 to 12, then
        // "Select on map". Row 1 is Shop 4, which is entities[3].
        val entities = (1..12).map { entity(1, it) }
        val dialog = navigate(entities, nearby = entities.drop(2))!!
        assertEquals((3..12).map { "Shop $it" } + "Select on map", dialog.names())
        shadowOf(dialog).clickOnItem(1)
        idle()
        assertEquals(listOf(entities[3].mercatorZone, tag.toMercatorZone()), host.core.routing().lastRoute)
    }

    @Test
    fun withoutNearbyEntitiesListsThePropertysEntities() {
        // The shop on property 7 is not listed. Only the ten entities of property 1 become rows.
        val dialog = navigate((1..10).map { entity(1, it) } + entity(7, 11))!!
        assertEquals((1..10).map { "Shop $it" } + "Select on map", dialog.names())
    }

    @Test
    fun fewerThanTenCandidatesShowNoChooser() {
        // Nine candidates give no dialog, while ten do in the other tests.
        assertNull(navigate((1..9).map { entity(1, it) }))
    }

    @Test
    fun selectOnMapStartsAtThePickedPoint() {
        val dialog = navigate((1..10).map { entity(1, it) })!!
        // Row 10 is the eleventh row, "Select on map". While a point is being picked, the tag
        // detail is hidden. The clicked point, on floor 1, becomes the route's start.
        shadowOf(dialog).clickOnItem(10)
        idle()
        val detail = card.requireView().findViewById<View>(R.id.clTagDetail)
        assertEquals(View.GONE, detail.visibility)
        val picked = MercatorZone(1, 2, 1, 8.0, 9.0, 0.0)
        host.mapView.click(picked)
        idle()
        assertEquals(View.VISIBLE, detail.visibility)
        assertEquals(listOf(picked, tag.toMercatorZone()), host.core.routing().lastRoute)
    }
}
