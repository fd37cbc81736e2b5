package com.calvitia.ui.data.local.db.savedroutes

/**
 * A route to share between screens: its itinerary items and its routing options, each as JSON.
 */
data class RouteData(val itineraryItemsJson: String, val routingOptionsJson: String)
