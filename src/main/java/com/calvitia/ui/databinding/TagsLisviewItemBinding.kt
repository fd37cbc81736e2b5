// Written by hand as the data-binding generator would write it for layout/tags_lisview_item.xml.
package com.calvitia.ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.calvitia.ui.R

/**
 * Gives one saved-tag row's name, timestamp and ivMore views, looked up once at construction
 * rather than on each use.
 */
class TagsLisviewItemBinding private constructor(root: View) : ViewDataBinding(root) {
    val tvTagName: TextView = root.findViewById(R.id.tvTagName)
    val tvTimestamp: TextView = root.findViewById(R.id.tvTimestamp)
    /**
     * ivMore is declared as a TextView, so the view at that id must be a TextView or a subclass.
     */
    val ivMore: TextView = root.findViewById(R.id.ivMore)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TagsLisviewItemBinding =
            DataBindingUtil.inflate(inflater, R.layout.tags_lisview_item, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = TagsLisviewItemBinding(view)
    }
}
