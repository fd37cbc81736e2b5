package com.calvitia.ui.map

/**
 * Marks the parent fragment that takes care of the routing errors of its child screens.
 */
interface RoutingErrorHandler
