/*
 * Builds a list dialog of the given places plus a final map entry and reports the tap to its
 * parent fragment through EventListener. The places come from setLocations before the dialog
 * shows, and one of the from helpers builds them out of search results or nearby entity zones.
 */
package com.calvitia.ui.map

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.calvitia.core.engine.RouteErrorType
import com.calvitia.positioning.CoreApi
import com.calvitia.positioning.coreObjects.EntityZone
import com.calvitia.positioning.coreObjects.EntityZoneDistance
import com.calvitia.positioning.coreObjects.SearchEntity
import com.calvitia.ui.R
import com.calvitia.ui.models.internal.LocationChooserModel

/**
 * Asks the user where they are when a route can't start at an unknown position: one of the listed
 * places, or a point picked on the map. The parent fragment hears the answer.
 */
class LocationChooserDialog : DialogFragment() {
    interface EventListener {
        fun onLocationSelected(nearbyEntityZone: EntityZone?)
        fun onSelectLocationManually()
    }

    /**
     * Kept only in this field, not in the arguments, so it must be set before the dialog is shown;
     * a dialog the system recreates starts with this empty list.
     */
    private var locations: List<LocationChooserModel?> = emptyList()

    fun setLocations(locations: List<LocationChooserModel?>) {
        this.locations = locations
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A null model gives a null name entry. Example: two places give three items, where 0 and
        // 1 pick a place and 2 asks for the map.
        val names = locations.map { it?.name } + getString(R.string.select_on_map)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.choose_your_location)
            .setItems(names.toTypedArray()) { _, which ->
                val listener = parentFragment as? EventListener
                // The listener is looked up on each tap, and a parent that isn't an EventListener
                // hears nothing. An index past the places means the final map entry.
                if (which < locations.size) {
                    listener?.onLocationSelected(locations[which]?.entityZone)
                } else {
                    listener?.onSelectLocationManually()
                }
            }
            .create()
    }

    companion object {
        @JvmField
        val TAG: String = LocationChooserDialog::class.java.simpleName
        private const val ARG_ERROR_TYPE = "ARG_ERROR_TYPE"

        @JvmStatic
        fun newInstance(errorType: RouteErrorType) = LocationChooserDialog().apply {
            arguments = Bundle().apply { putSerializable(ARG_ERROR_TYPE, errorType) }
        }

        @JvmStatic
        fun from(searchEntities: List<SearchEntity>): MutableList<LocationChooserModel> =
            searchEntities.map { LocationChooserModel(it.name, it.entityZone) }.toMutableList()

        /** The nearby entities under their names; one that the properties don't know is left out. */
        @JvmStatic
        fun from(entityZoneDistances: List<EntityZoneDistance>, coreApi: CoreApi?): List<LocationChooserModel> {
            val models = mutableListOf<LocationChooserModel>()
            // Models are added inside getEntity's callback, so the returned list holds only those
            // whose callback has run by then; a null coreApi or properties() leaves it empty.
            entityZoneDistances.forEach { ezd ->
                coreApi?.properties()?.getEntity(ezd.entityZone) { entity ->
                    entity?.name?.let { models.add(LocationChooserModel(it, ezd.entityZone)) }
                }
            }
            return models
        }
    }
}
