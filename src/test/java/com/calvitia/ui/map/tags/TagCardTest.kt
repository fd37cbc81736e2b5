/*
 * Tests the collapsed tag card, opened with CollapsedView.TAG: what it shows from the stored tag
 * and the core, and what each button does. The buttons route, save favourites, add to the
 * itinerary, delete, or pass the tag to a Listener. store puts in a tag whose last update is five
 * minutes before the shadow clock, so the relative time text is fixed. listener writes each
 * callback into calls as text, so a test can compare both order and arguments.
 */
package com.calvitia.ui.map.tags

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.calvitia.core.engine.MercatorZone
import com.calvitia.ui.Host
import com.calvitia.ui.R
import com.calvitia.ui.click
import com.calvitia.ui.data.local.db.repositories.tags.Tag
import com.calvitia.ui.idle
import com.calvitia.ui.managers.PreferenceManager
import com.calvitia.ui.map.tags.CollapsedInfoScreen.CollapsedView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TagCardTest {
    private val host = Host()
    private val calls = mutableListOf<String>()
    /**
     * The fragment created and destroyed callbacks record nothing, so calls holds only the tag
     * actions.
     */
    private val listener = object : CollapsedInfoScreen.Listener {
        override fun shareTag(tag: Tag?) { calls += "share ${tag?.name}" }
        override fun editTagName(tag: Tag?) { calls += "name ${tag?.name}" }
        override fun editTagLocation(tag: Tag?) { calls += "location ${tag?.name}" }
        override fun deleteTag(tag: Tag?) { calls += "delete ${tag?.name}" }
        override fun onTagDetailFragmentCreated() {}
        override fun onTagDetailFragmentDestroyed() {}
        override fun nearBy(mercatorZone: MercatorZone?, name: String?) { calls += "near $mercatorZone $name" }
    }

    private fun store(type: String = "default") = Tag(type, "Cafe", 1, 2, 0, 3.0, 4.0, 0.0).apply {
        // 5 * 60_000 ms is five minutes, which the card shows as "5 minutes ago".
        lastUpdatedTimeStamp = ShadowSystem.currentTimeMillis() - 5 * 60_000
        host.tags.insert(this)
    }

    private fun open(tag: Tag) = host.open(CollapsedInfoScreen.newInstance(tag, CollapsedView.TAG, listener))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheStoredTagAndMovesTheCamera() {
        // Key 2 is the tag's building, so the subtitle shows this name.
        host.core.properties().buildingNames[2] = "North Hall"
        // The user is at (0, 0) on the tag's floor and the tag is at (3, 4). The distance is
        // sqrt(9 + 16) = 5, shown as " | 5 m".
        host.core.locations().userPosition = MercatorZone(1, 2, 0, 0.0, 0.0, 0.0)
        val card = open(store())
        assertEquals("Cafe", card.text(R.id.tvTitle))
        assertEquals("North Hall", card.text(R.id.tvSubtitle1))
        assertEquals("5 minutes ago", card.text(R.id.tvSubTitle2b))
        assertEquals(" | 5 m", card.text(R.id.tvSubTitle2a))
        val camera = host.mapView.camera()
        assertFalse(camera.followUser)
        assertEquals(listOf(3.0, 4.0, 0.0), camera.position!!.run { listOf(x, y, z) })
        assertEquals("MAP:SELECT_TAG", host.core.analytics().lastScreen)
        assertEquals(true, host.mapViewModel().tagsMapPinsVisibilityLiveData.value)
    }

    @Test
    fun unknownUserPositionHidesTheDistance() {
        val card = open(store())
        assertEquals(View.GONE, card.findViewById<View>(R.id.tvSubTitle2a).visibility)
    }

    @Test
    fun favouriteIsStoredAndShownAgain() {
        val tag = store()
        val card = open(tag)
        card.click(R.id.cbFavorite)
        assertTrue(host.tags.getTag(tag.id)!!.isFavorite)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        card.click(R.id.cbFavorite)
        assertFalse(host.tags.getTag(tag.id)!!.isFavorite)
        assertEquals("Removed", ShadowToast.getTextOfLatestToast())
        card.click(R.id.cbFavorite)
        host.back()
        ShadowToast.reset()
        assertTrue(open(tag).findViewById<CheckBox>(R.id.cbFavorite).isChecked)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun navigateRoutesFromTheUserToTheTag() {
        val user = MercatorZone(1, 2, 0, 0.0, 0.0, 0.0)
        host.core.locations().userPosition = user
        val tag = store()
        val card = open(tag)
        val navigate = card.findViewById<Button>(R.id.btnNavigate)
        // The button stays disabled until the route callback, which is posted to the main looper,
        // runs during idle.
        navigate.performClick()
        assertFalse(navigate.isEnabled)
        idle()
        assertTrue(navigate.isEnabled)
        assertEquals(listOf(user, tag.toMercatorZone()), host.core.routing().lastRoute)
        val routeData = host.mapViewModel().sharedRouteDataLiveData.value!!
        // With no saved routing options, the shared route data carries an empty string.
        assertTrue(routeData.itineraryItemsJson.contains("\"name\":\"My Location\"") && routeData.itineraryItemsJson.contains("\"name\":\"Cafe\""))
        assertEquals("", routeData.routingOptionsJson)

        // The next Navigate has to read the routing options saved here in the shared preferences.
        host.activity.getSharedPreferences(PreferenceManager.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(PreferenceManager.KEY_ROUTING_OPTIONS, "{\"avoidStairs\":true}").commit()
        card.click(R.id.btnNavigate)
        assertEquals("{\"avoidStairs\":true}", host.mapViewModel().sharedRouteDataLiveData.value!!.routingOptionsJson)
    }

    @Test
    fun addToItineraryAddsTheTag() {
        val tag = store()
        open(tag).click(R.id.btnAddToItinerary)
        // single also checks that exactly one itinerary item was added.
        val item = host.api.itinerary().itinerary.single()
        assertEquals("Cafe", item.name)
        assertEquals(tag.toMercatorZone(), item.mercatorZone)
    }

    @Test
    fun actionsHandTheTagToTheListener() {
        val card = open(store())
        // The buttons are clicked in this order, and calls must list them in the same order.
        // nearBy gets a zone built from the tag's own fields.
        listOf(R.id.btnShare, R.id.btnEditName, R.id.btnEditLocation, R.id.btnNearBy).forEach { card.click(it) }
        assertEquals(listOf("share Cafe", "name Cafe", "location Cafe", "near ${MercatorZone(1, 2, 0, 3.0, 4.0, 0.0)} Cafe"), calls)
    }

    @Test
    fun deleteAsksThenDeletesAndCloses() {
        val card = open(store())
        // The first try is cancelled. No listener call is made and the card stays as the host's
        // one overlay.
        card.click(R.id.btnDeleteTag)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Delete tag", org.robolectric.Shadows.shadowOf(dialog).title)
        assertEquals("Do you want to delete Cafe?", org.robolectric.Shadows.shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(calls.isEmpty() && host.overlays().size == 1)

        // On confirming, the listener deletes the tag, the map is asked to refresh its tags, and
        // the card closes.
        card.click(R.id.btnDeleteTag)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("delete Cafe"), calls)
        assertEquals(true, host.mapViewModel().refreshTagsOnTheMapLiveData.value)
        assertTrue(host.overlays().isEmpty())
    }

    @Test
    fun deeplinkTagHidesEditingAndLeavesTheStoreWhenClosed() {
        // A tag of type "tag_deeplink" can't be edited or deleted. Closing its card removes it
        // from the store. A "default" tag keeps these buttons and stays stored.
        val deeplinkTag = store("tag_deeplink")
        val card = open(deeplinkTag)
        listOf(R.id.btnEditName, R.id.btnEditLocation, R.id.btnDeleteTag).forEach {
            assertEquals(View.GONE, card.findViewById<View>(it).visibility)
        }
        host.back()
        assertEquals(null, host.tags.getTag(deeplinkTag.id))

        val tag = store()
        assertEquals(View.VISIBLE, open(tag).findViewById<View>(R.id.btnDeleteTag).visibility)
        host.back()
        assertEquals("Cafe", host.tags.getTag(tag.id)?.name)
    }
}
