/*
 * Tests the saved-tag popup menu, TagsListViewAdapter and TagsCategoryAdapter on the host's
 * activity. rows puts an adapter in a RecyclerView with a fixed size and lays it out, so the rows
 * are bound and can be read or clicked as real views. calls records every adapter and menu
 * callback in order. The filter test waits out the adapter's asynchronous filtering before it
 * reads any rows.
 */
package com.calvitia.ui.map.tags

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvitia.ui.Host
import com.calvitia.ui.R
import com.calvitia.ui.click
import com.calvitia.ui.data.local.db.repositories.tags.Tag
import com.calvitia.ui.idle
import com.calvitia.ui.map.tags.SavedTagMenuDialog.PopupOption
import com.calvitia.ui.map.tags.adapters.TagsCategoryAdapter
import com.calvitia.ui.map.tags.adapters.TagsListViewAdapter
import com.calvitia.ui.map.tags.model.TagCategories
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystem

/** The saved-tag menu and the tag and category lists of a host's tag list. */
@RunWith(RobolectricTestRunner::class)
class TagListsTest {
    private val host = Host()
    private val calls = mutableListOf<String>()

    /**
     * Without measure and layout the RecyclerView has no children. A 2000-pixel height leaves room
     * for every row in these tests.
     */
    private fun rows(adapter: RecyclerView.Adapter<*>) = RecyclerView(host.activity).run {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 2000)
        (0 until childCount).map { getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun savedTagMenuSitsAtItsOffsetAndHandsOnEachOption() {
        // Each option gets a new menu, because clicking an option must dismiss the menu.
        mapOf(
            R.id.editTagLocationLL to PopupOption.EDIT_TAG_LOCATION, R.id.editTagNameLL to PopupOption.EDIT_TAG_NAME,
            R.id.shareTagLL to PopupOption.SHARE_TAG, R.id.deleteTagLL to PopupOption.DELETE_TAG
        ).forEach { (id, option) ->
            val menu = SavedTagMenuDialog { calls += it.name }.apply { xOffset = 30; yOffset = 40 }
            menu.show(host.activity.supportFragmentManager, null)
            idle()
            val window = menu.requireDialog().window!!
            // The offsets become the window's x and y, measured from the top-left corner.
            assertEquals(listOf(Gravity.TOP or Gravity.START, 30, 40), window.attributes.run { listOf(gravity, x, y) })
            window.decorView.click(id)
            // removeAt(0) empties calls before the next option is checked.
            assertEquals(option.name, calls.removeAt(0))
            assertFalse(menu.isAdded)
        }
        // A menu shown under the tag "menu" must be shown again after the activity is recreated.
        SavedTagMenuDialog { }.show(host.activity.supportFragmentManager, "menu")
        idle()
        assertTrue((host.recreate().findFragmentByTag("menu") as SavedTagMenuDialog).requireDialog().isShowing)
    }

    @Test
    fun tagsListFiltersByCategoryAndNameAndReportsEmptiness() {
        // Two hours in milliseconds, shown as "2 hours ago".
        val time = ShadowSystem.currentTimeMillis() - 2 * 3_600_000
        // The ids come from the index: Cafe Lobby 1, Caffeine Bar 2, Desk 3.
        val tags = listOf("Cafe Lobby" to "Food", "Caffeine Bar" to "Drinks", "Desk" to "Work").mapIndexed { i, (name, category) ->
            Tag("default", name, 1, 2, 0, 0.0, 0.0, 0.0).apply { id = i + 1; categoryName = category; lastUpdatedTimeStamp = time }
        }
        val empty = mutableListOf<Boolean>()
        val adapter = TagsListViewAdapter({ _, tag -> calls += "more ${tag.name}" }, { empty += it }, { calls += "tap ${it.name}" })
        adapter.updateTags(tags)
        fun names() = rows(adapter).map { it.text(R.id.tvTagName) }
        // Android's Filter works on a worker thread and publishes on the main thread. So this
        // waits for one new emptiness report, checking up to 400 times at 5 ms each and running
        // the main looper every time.
        fun filter(text: String) {
            val reports = empty.size
            adapter.filter.filter(text)
            repeat(400) { if (empty.size == reports) { Thread.sleep(5); idle() } }
        }
        assertEquals("2 hours ago", rows(adapter)[0].text(R.id.tvTimestamp))
        // With only Food selected, reloadList leaves Cafe Lobby, and the list is reported as not
        // empty.
        adapter.addCategoryToFilter("Food")
        adapter.reloadList()
        assertEquals(listOf("Cafe Lobby") to false, names() to empty.last())
        adapter.addCategoryToFilter("All")
        // "CAF" matches "Cafe" and "Caffeine" whatever the case, in all categories.
        filter("CAF")
        assertEquals(listOf("Cafe Lobby", "Caffeine Bar"), names())
        adapter.addCategoryToFilter("Drinks")
        // The category and the text filter both apply, so only Caffeine Bar is left.
        filter("caf")
        assertEquals(listOf("Caffeine Bar") to false, names() to empty.last())
        filter("zzz")
        assertEquals(emptyList<String>() to true, names() to empty.last())
        adapter.addCategoryToFilter("All")
        adapter.reloadList()
        // Going by the assertion below, 1 removes Cafe Lobby, whose id is 1 and whose position is
        // 0.
        adapter.updateListAfterDelete(1)
        val rows = rows(adapter)
        assertEquals(listOf("Caffeine Bar", "Desk"), rows.map { it.text(R.id.tvTagName) })
        rows[1].performClick()
        // A tap on the row and a tap on its more icon reach different callbacks, each with the
        // row's tag.
        rows[1].findViewById<View>(R.id.ivMore).performClick()
        assertEquals(listOf("tap Desk", "more Desk"), calls)
    }

    @Test
    fun categoriesHighlightTheSelectedOne() {
        // All has icon -1, which hides its icon. Food has a drawable, so its icon is visible.
        val categories = listOf(TagCategories("All", true, -1), TagCategories("Food", false, R.drawable.ic_icon_tag))
        val adapter = TagsCategoryAdapter(host.activity) { calls += it.categoryName }
        adapter.updateCategories(categories)
        // A row counts as selected when its name is drawn in white.
        fun highlighted() = rows(adapter).map { it.findViewById<TextView>(R.id.categoryName).currentTextColor == host.activity.getColor(R.color.white) }
        var rows = rows(adapter)
        assertEquals(listOf("All", "Food"), rows.map { it.text(R.id.categoryName) })
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.categoryIcon).visibility })
        assertEquals(listOf(true, false), highlighted())
        rows[1].findViewById<View>(R.id.categoryName).performClick()
        assertEquals(listOf(false, true), highlighted())
        // Clicking the category that is already selected keeps the highlight, but it still calls
        // the listener, so Food is recorded twice.
        rows = rows(adapter)
        rows[1].findViewById<View>(R.id.categoryName).performClick()
        assertEquals(listOf(false, true), highlighted())
        assertEquals(listOf("Food", "Food"), calls)
    }
}
