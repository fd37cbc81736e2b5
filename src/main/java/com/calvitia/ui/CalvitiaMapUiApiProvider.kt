/*
 * The test host gets its map, core API and itinerary from the object this method returns.
 */
package com.calvitia.ui

/**
 * Implemented by the host activity, which hands the library its MapUiApi.
 */
interface CalvitiaMapUiApiProvider {
    fun provideCalvitiaUiApi(): MapUiApi
}
