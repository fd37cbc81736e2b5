// Written by hand as the data-binding generator would write it for layout/fragment_map.xml.
package com.calvitia.ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.calvitia.ui.R

/**
 * Holds the map screen's two views: MapFragment adds overlays into overlayContainer and hides or
 * shows poiBottomSheet around them.
 */
class FragmentMapBinding private constructor(root: View) : ViewDataBinding(root) {
    val overlayContainer: FrameLayout = root.findViewById(R.id.overlayContainer)
    /**
     * Typed as TextView, so the layout must place a TextView or a subclass at this id.
     */
    val poiBottomSheet: TextView = root.findViewById(R.id.poiBottomSheet)

    companion object {
        // MapFragment inflates with attachToParent false because it returns the root from
        // onCreateView.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMapBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_map, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = FragmentMapBinding(view)
    }
}
