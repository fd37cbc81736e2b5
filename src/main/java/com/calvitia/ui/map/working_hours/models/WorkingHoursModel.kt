package com.calvitia.ui.map.working_hours.models

import com.calvitia.positioning.coreObjects.Hours

/**
 * One day's row of the opening hours; no hours means closed.
 */
data class WorkingHoursModel(val dayName: String, val isCurrentDay: Boolean, val hours: List<Hours>)
