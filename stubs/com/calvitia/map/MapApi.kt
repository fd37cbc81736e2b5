// Stand-in for the maker's map renderer (not served anywhere): no drawing; the camera, the plotted icons,
// the selected location and point picking are held in memory, set by the host stand-in or a test.
package com.calvitia.map

import com.calvitia.core.engine.Mercator
import com.calvitia.core.engine.MercatorZone
import com.calvitia.map.models.plotting.MapIcon
import com.calvitia.map.position.UpdateMapEvent
import com.calvitia.positioning.CoreApi

class MapApi(val coreApi: CoreApi) {
    private val mapView = MapView()

    fun mapView(): MapView = mapView
}

class MapView {
    private val customPlot = CustomPlot()
    private val camera = Camera()
    private val data = MapData()

    /** Called with the next point that the user picks on the map. */
    var onMapClick: ((MercatorZone) -> Unit)? = null

    fun customPlot() = customPlot
    fun camera() = camera
    fun data() = data

    fun click(zone: MercatorZone) {
        onMapClick?.invoke(zone)
    }
}

class CustomPlot {
    /** Each icon is plotted once, however often it is added. */
    val icons = linkedSetOf<MapIcon>()

    fun addIcons(mapIcons: List<MapIcon>) {
        icons.addAll(mapIcons)
    }

    fun removeIcons(mapIcons: List<MapIcon>) {
        icons.removeAll(mapIcons)
    }
}

class Camera {
    var followUser = true
        private set
    var position: Mercator? = null
        private set

    fun setCameraFollowUser(follow: Boolean) {
        followUser = follow
    }

    fun onUpdateMapEvent(event: UpdateMapEvent) {
        position = event.newMapPos
    }
}

class MapData {
    var selectedLocation: MercatorZone? = null
}
