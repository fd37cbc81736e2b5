// Written by hand as the data-binding generator would write it for layout/saved_tag_popup_menu.xml.
package com.calvitia.ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.calvitia.ui.R

/**
 * Resolves the popup's four entries, all TextViews, once at construction; a layout lacking any of
 * these ids throws there instead of at the first click.
 */
class SavedTagPopupMenuBinding private constructor(root: View) : ViewDataBinding(root) {
    val editTagLocationLL: TextView = root.findViewById(R.id.editTagLocationLL)
    val editTagNameLL: TextView = root.findViewById(R.id.editTagNameLL)
    val shareTagLL: TextView = root.findViewById(R.id.shareTagLL)
    val deleteTagLL: TextView = root.findViewById(R.id.deleteTagLL)

    /**
     * inflate goes through DataBindingUtil for this layout, and bind wraps a view already inflated
     * from it, so both give the same four fields.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SavedTagPopupMenuBinding =
            DataBindingUtil.inflate(inflater, R.layout.saved_tag_popup_menu, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = SavedTagPopupMenuBinding(view)
    }
}
