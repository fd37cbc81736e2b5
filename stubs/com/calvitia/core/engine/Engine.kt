// Stand-in for the maker's positioning engine (not served anywhere): the value types and route errors
// that the UI reads, held in memory.
package com.calvitia.core.engine

class Mercator {
    var x = 0.0
    var y = 0.0
    var z = 0.0
}

data class MercatorZone(
    var propertyId: Int = -1,
    var buildingId: Int = -1,
    var floorId: Int = -1,
    var x: Double = 0.0,
    var y: Double = 0.0,
    var z: Double = 0.0
)

enum class RouteErrorType { UNKNOWN_USER_LOCATION_IN_WAYFINDING_MODE }

class RouteRequestError(val errorType: RouteErrorType)

class EntityZoneDistance(
    val propertyId: Int,
    val buildingId: Int,
    val floorId: Int,
    val entityId: Int,
    val distance: Double
)

class SelectNearbyEntityList(val entityZoneDistances: List<EntityZoneDistance>?)
