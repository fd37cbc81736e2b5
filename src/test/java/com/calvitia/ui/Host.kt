/*
 * Robolectric helpers for the library's tests. idle drains the main looper so that fragment
 * commits and posted LiveData take effect. Host starts the host activity and exposes its map
 * fragment, API, core, map view and tag store.
 */
package com.calvitia.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.calvitia.host.HostActivity
import com.calvitia.positioning.CalvitiaCoreApi
import com.calvitia.ui.data.local.db.TagsDatabase
import com.calvitia.ui.map.MapFragment
import com.calvitia.ui.map.MapViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun View.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/** The host activity stand-in with its MapFragment, as an app starts the library. */
class Host {
    /**
     * setup drives the activity through create, start and resume.
     */
    val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
    val activity: HostActivity = controller.get()
    val map = activity.supportFragmentManager.findFragmentByTag(MapFragment.TAG) as MapFragment
    val api = activity.provideCalvitiaUiApi()
    val core = api.mapApi.coreApi as CalvitiaCoreApi
    val mapView = api.mapApi.mapView()
    /**
     * A second helper over the same database file, so it sees the rows that the screens write.
     */
    val tags = TagsDatabase(activity)

    fun open(fragment: Fragment): View {
        map.showOverlay(fragment, "overlay")
        idle()
        return fragment.requireView()
    }

    fun overlays() = map.childFragmentManager.fragments

    /** Recreates the activity, as a rotation does, and returns the new one's fragments. */
    fun recreate(): FragmentManager {
        // controller now holds the new activity, but activity, map and api still point to the
        // first one, so callers must use the returned manager.
        controller.recreate()
        idle()
        return controller.get().supportFragmentManager
    }

    fun mapViewModel() = ViewModelProvider(activity)[MapViewModel::class.java]

    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }
}
