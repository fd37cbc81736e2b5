// Stand-in for the host app's activity: it gives the library its MapUiApi over the engine, map and core
// stand-ins and shows the MapFragment, on which the screens open as overlays.
package com.calvitia.host

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvitia.map.MapApi
import com.calvitia.positioning.CalvitiaCoreApi
import com.calvitia.ui.CalvitiaMapUiApiProvider
import com.calvitia.ui.MapUiApi
import com.calvitia.ui.map.MapFragment

class HostActivity : FragmentActivity(), CalvitiaMapUiApiProvider {
    private val mapUiApi by lazy { MapUiApi(this, MapApi(CalvitiaCoreApi())) }

    override fun provideCalvitiaUiApi() = mapUiApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val mapFragment = MapFragment()
            // As the primary navigation fragment, MapFragment's back stack of overlays takes the back press.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, mapFragment, MapFragment.TAG)
                .setPrimaryNavigationFragment(mapFragment)
                .commit()
        }
    }
}
