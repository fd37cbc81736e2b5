// Stand-in for the maker's core SDK (not served anywhere): analytics, the user's position, the properties'
// buildings and entities, assisted positioning and routing, all held in memory and set by the host
// stand-in or a test.
package com.calvitia.positioning

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.calvitia.core.engine.MercatorZone
import com.calvitia.core.engine.RouteErrorType
import com.calvitia.core.engine.RouteRequestError
import com.calvitia.core.engine.SelectNearbyEntityList
import com.calvitia.positioning.coreObjects.Entity
import com.calvitia.positioning.coreObjects.EntityZone
import com.calvitia.positioning.coreObjects.SearchEntity

interface CoreApi {
    fun analytics(): AnalyticsImpl
    fun locations(): Locations
    fun properties(): Properties
    fun routing(): Routing
}

class CalvitiaCoreApi : CoreApi {
    private val analytics = AnalyticsImpl()
    private val locations = Locations()
    private val properties = Properties()
    private val routing = Routing(locations)
    private val assistedPositioning = AssistedPositioning()

    override fun analytics() = analytics
    override fun locations() = locations
    override fun properties() = properties
    override fun routing() = routing
    fun assistedPositioning() = assistedPositioning
}

class AnalyticsImpl {
    var lastScreen: String? = null
        private set

    fun updateScreen(screen: String, bundle: Bundle) {
        lastScreen = screen
    }

    class AnalyticsBundleBuilder {
        fun build() = Bundle()
    }
}

class Locations {
    var userPosition: MercatorZone? = null
    var selectedPropertyId = -1

    fun isUserOnSelectedProperty() = userPosition != null && userPosition?.propertyId == selectedPropertyId
}

class Properties {
    val buildingNames = mutableMapOf<Int, String>()
    val entities = mutableListOf<Entity>()

    fun getSearchEntityListByPropertyId(propertyId: Int, callback: (List<SearchEntity>) -> Unit) {
        callback(entities.filter { it.entityZone.propertyId == propertyId }.mapNotNull { SearchEntity.from(it) })
    }

    fun getEntity(entityZone: EntityZone, callback: (Entity?) -> Unit) {
        callback(entities.find { it.entityZone == entityZone })
    }
}

class AssistedPositioning {
    val nearbyEntityLists = mutableMapOf<Int, SelectNearbyEntityList>()

    fun getSelectNearbyEntityList(buildingId: Int) = nearbyEntityLists[buildingId]
}

class Routing(private val locations: Locations) {
    /** The stops of the last route found, its start first. */
    var lastRoute: List<MercatorZone>? = null
        private set

    /**
     * A null stop is the user's position, which the route can't use while it is unknown. The callback
     * comes later on the main thread, as the engine's does.
     */
    fun requestRoute(stops: List<MercatorZone?>, callback: (RouteRequestError?) -> Unit) {
        val route = stops.map { it ?: locations.userPosition }
        val error = if (null in route) RouteRequestError(RouteErrorType.UNKNOWN_USER_LOCATION_IN_WAYFINDING_MODE) else null
        if (error == null) lastRoute = route.filterNotNull()
        Handler(Looper.getMainLooper()).post { callback(error) }
    }
}
