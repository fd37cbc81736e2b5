// Written by hand as the data-binding generator would write it for layout/collapsed_info_screen_fragment.xml.
package com.calvitia.ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.calvitia.ui.R

/**
 * Looks up each view by id when it is constructed. A layout without one of these ids, or with a
 * view of another type at one of them, fails at once rather than on first use, because the fields
 * are non-null and typed.
 */
class CollapsedInfoScreenFragmentBinding private constructor(root: View) : ViewDataBinding(root) {
    val clTagDetail: LinearLayout = root.findViewById(R.id.clTagDetail)
    val ivSingleCover: ImageView = root.findViewById(R.id.ivSingleCover)
    val ivLogo: ImageView = root.findViewById(R.id.ivLogo)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val cbFavorite: CheckBox = root.findViewById(R.id.cbFavorite)
    /**
     * The dropped-pin tests press btnClose, btnNavigate, btnShare, btnNearBy and btnSaveAsTag by
     * these ids, so renaming an id breaks them.
     */
    val btnClose: Button = root.findViewById(R.id.btnClose)
    val tvSubtitle1: TextView = root.findViewById(R.id.tvSubtitle1)
    val subTitle2Container: LinearLayout = root.findViewById(R.id.subTitle2Container)
    val tvSubTitle2a: TextView = root.findViewById(R.id.tvSubTitle2a)
    val tvSubTitle2b: TextView = root.findViewById(R.id.tvSubTitle2b)
    val btnNavigate: Button = root.findViewById(R.id.btnNavigate)
    val btnAddToItinerary: Button = root.findViewById(R.id.btnAddToItinerary)
    val btnShare: Button = root.findViewById(R.id.btnShare)
    val btnEditName: Button = root.findViewById(R.id.btnEditName)
    val btnEditLocation: Button = root.findViewById(R.id.btnEditLocation)
    val btnDeleteTag: Button = root.findViewById(R.id.btnDeleteTag)
    val btnSaveAsTag: Button = root.findViewById(R.id.btnSaveAsTag)
    val btnNearBy: Button = root.findViewById(R.id.btnNearBy)

    companion object {
        // Leaves the choice of binding to DataBindingUtil and casts its result to this type; pass
        // attachToParent false when the root is returned from onCreateView.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CollapsedInfoScreenFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.collapsed_info_screen_fragment, parent, attachToParent)

        // Builds the binding over a view that already holds this layout, without inflating.
        @JvmStatic
        fun bind(view: View) = CollapsedInfoScreenFragmentBinding(view)
    }
}
