/*
 * Stacks overlay fragments in overlayContainer on the child back stack and hides the bottom sheet
 * while any overlay is there. A listener registered in onCreate shows the sheet again once that
 * stack is empty.
 */
package com.calvitia.ui.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calvitia.ui.R
import com.calvitia.ui.databinding.FragmentMapBinding

/**
 * The map screen that the host shows. Screens open over it as overlays on its child back stack,
 * which the back press pops while this is the host's primary navigation fragment. The POI bottom
 * sheet is hidden while an overlay shows.
 */
class MapFragment : Fragment(), RoutingErrorHandler {
    private lateinit var binding: FragmentMapBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Example: with two overlays, one back press leaves a count of 1 and the sheet stays
        // hidden; the second press brings it back.
        childFragmentManager.addOnBackStackChangedListener {
            if (childFragmentManager.backStackEntryCount == 0) restorePoiBottomSheetAfterOverlay()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Needs the view, since binding is set in onCreateView. The commit runs later on the main
     * thread, so the overlay isn't there yet when this returns.
     */
    fun showOverlay(fragment: Fragment, tag: String) {
        binding.poiBottomSheet.visibility = View.GONE
        childFragmentManager.beginTransaction()
            .add(R.id.overlayContainer, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    fun restorePoiBottomSheetAfterOverlay() {
        binding.poiBottomSheet.visibility = View.VISIBLE
    }

    companion object {
        @JvmField
        val TAG: String = MapFragment::class.java.simpleName
    }
}
