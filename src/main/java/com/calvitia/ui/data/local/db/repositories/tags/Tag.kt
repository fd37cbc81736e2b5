/*
 * Mirrors the tag store's columns: the constructor takes the place's coordinates, and the zone
 * constructor and toMercatorZone convert to and from MercatorZone. The later fields start at
 * defaults, and id stays 0 until the store assigns one.
 */
package com.calvitia.ui.data.local.db.repositories.tags

import com.calvitia.core.engine.MercatorZone

/**
 * A tag that the user saved at a place; id is given by the tag store.
 */
class Tag(
    var tagType: String,
    var name: String,
    var propertyId: Int,
    var buildingId: Int,
    var floorId: Int,
    var x: Double,
    var y: Double,
    var z: Double
) {
    constructor(tagType: String, name: String, zone: MercatorZone) :
        this(tagType, name, zone.propertyId, zone.buildingId, zone.floorId, zone.x, zone.y, zone.z)

    var id = 0
    var tagIconId = 0
    var categoryName = ""
    var lastUpdatedTimeStamp = 0L
    var isFavorite = false

    fun toMercatorZone() = MercatorZone(propertyId, buildingId, floorId, x, y, z)
}
