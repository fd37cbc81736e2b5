// Written by hand as the data-binding generator would write it for layout/tags_categories_list_item.xml.
package com.calvitia.ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.calvitia.ui.R

/**
 * Holds one category row: a LinearLayout container, its icon and its name, each found by id when
 * the binding is made.
 */
class TagsCategoriesListItemBinding private constructor(root: View) : ViewDataBinding(root) {
    /**
     * Each field is non-null, so findViewById returning null for an absent id makes construction
     * throw.
     */
    val categoryContainer: LinearLayout = root.findViewById(R.id.categoryContainer)
    val categoryIcon: ImageView = root.findViewById(R.id.categoryIcon)
    val categoryName: TextView = root.findViewById(R.id.categoryName)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TagsCategoriesListItemBinding =
            DataBindingUtil.inflate(inflater, R.layout.tags_categories_list_item, parent, attachToParent)

        // bind doesn't inflate, so the view passed must already carry this layout's ids.
        @JvmStatic
        fun bind(view: View) = TagsCategoriesListItemBinding(view)
    }
}
