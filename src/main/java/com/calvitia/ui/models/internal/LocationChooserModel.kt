package com.calvitia.ui.models.internal

import com.calvitia.positioning.coreObjects.EntityZone

/**
 * A place that the location chooser offers as the user's position.
 */
class LocationChooserModel(val name: String, val entityZone: EntityZone)
