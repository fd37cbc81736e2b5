/*
 * Holds one Itinerary, one Lifecycle and one Utils, each built with the object, so every caller of
 * a getter works on the same list and the same map click handler.
 */
package com.calvitia.ui

import androidx.activity.ComponentActivity
import com.calvitia.core.engine.MercatorZone
import com.calvitia.map.MapApi
import com.calvitia.ui.models.beans.map.ItineraryItem

/**
 * What the screens reach through the host: the map, the itinerary being planned, the host's back
 * handling and picking a point on the map.
 */
class MapUiApi(private val activity: ComponentActivity, val mapApi: MapApi) {
    private val itinerary = Itinerary()
    private val lifecycle = Lifecycle()
    private val utils = Utils()

    fun itinerary() = itinerary
    fun lifecycle() = lifecycle
    fun utils() = utils

    class Itinerary {
        val itinerary = ArrayList<ItineraryItem>()

        fun add(item: ItineraryItem) {
            itinerary.add(item)
        }

        /**
         * ArrayList.remove goes by equals, which ItineraryItem doesn't override, so only that same
         * object is removed, and only its first occurrence.
         */
        fun removeByItineraryItem(item: ItineraryItem) {
            itinerary.remove(item)
        }
    }

    inner class Lifecycle {
        fun onBackPressed() = activity.onBackPressedDispatcher.onBackPressed()
    }

    inner class Utils {
        /** Hands on the next point that the user picks on the map, once. */
        fun chooseMercatorZone(onChosen: (MercatorZone) -> Unit) {
            val mapView = mapApi.mapView()
            // The handler clears itself before onChosen runs, so onChosen can start another pick
            // without it being erased; a second call before any tap replaces the first callback.
            mapView.onMapClick = { zone ->
                mapView.onMapClick = null
                onChosen(zone)
            }
        }
    }
}
