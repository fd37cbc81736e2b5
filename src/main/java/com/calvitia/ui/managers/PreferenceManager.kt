/*
 * Reads the routing options saved under one key of a private preferences file. getInstance builds
 * a new wrapper on each call over the application context, so no activity is held. Nothing here
 * writes the key.
 */
package com.calvitia.ui.managers

import android.content.Context

/**
 * The library's shared preferences.
 */
class PreferenceManager private constructor(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** The routing options that the user saved, as JSON; null when none are saved. */
    val routingOptionsDtoJson: String?
        get() = preferences.getString(KEY_ROUTING_OPTIONS, null)

    companion object {
        const val PREFERENCES_NAME = "calvitia_ui"
        const val KEY_ROUTING_OPTIONS = "routing_options_dto_json"

        @JvmStatic
        fun getInstance(context: Context) = PreferenceManager(context.applicationContext)
    }
}
