/*
 * Builds stops from the current location, a tag or a search entity. createFromTag copies the tag's
 * zone when it is called, so later edits to the tag don't move the stop. Without equals, items
 * compare by identity.
 */
package com.calvitia.ui.models.beans.map

import com.calvitia.core.engine.MercatorZone
import com.calvitia.positioning.coreObjects.SearchEntity
import com.calvitia.ui.data.local.db.repositories.tags.Tag

/**
 * A stop of a route; a null zone stands for the user's current location.
 */
class ItineraryItem(val name: String, val mercatorZone: MercatorZone?) {
    companion object {
        @JvmStatic
        fun createFromCurrentLocation(name: String) = ItineraryItem(name, null)

        @JvmStatic
        fun createFromTag(tag: Tag) = ItineraryItem(tag.name, tag.toMercatorZone())

        @JvmStatic
        fun createFromSearchEntity(searchEntity: SearchEntity) = ItineraryItem(searchEntity.name, searchEntity.mercatorZone)
    }
}
