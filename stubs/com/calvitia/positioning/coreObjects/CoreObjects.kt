// Stand-in for the maker's core SDK (not served anywhere): the entities of a property and opening hours.
package com.calvitia.positioning.coreObjects

import com.calvitia.core.engine.MercatorZone

data class EntityZone(val propertyId: Int, val buildingId: Int, val floorId: Int, val entityId: Int)

class EntityZoneDistance(val entityZone: EntityZone, val distance: Double) {
    constructor(ezd: com.calvitia.core.engine.EntityZoneDistance) :
        this(EntityZone(ezd.propertyId, ezd.buildingId, ezd.floorId, ezd.entityId), ezd.distance)
}

class Entity(val entityZone: EntityZone, val name: String?, val mercatorZone: MercatorZone)

class SearchEntity(val name: String, val entityZone: EntityZone, val mercatorZone: MercatorZone) {
    companion object {
        /** Null for an entity without a name, which can't be searched for. */
        @JvmStatic
        fun from(entity: Entity) = entity.name?.let { SearchEntity(it, entity.entityZone, entity.mercatorZone) }
    }
}

/** One opening range of a day; dayOfWeek 0 is Sunday. */
class Hours(val dayOfWeek: Int, val openTime: String, val closeTime: String)
