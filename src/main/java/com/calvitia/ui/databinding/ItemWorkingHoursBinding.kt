// Written by hand as the data-binding generator would write it for layout/item_working_hours.xml.
package com.calvitia.ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.calvitia.ui.R

/**
 * One row of the opening hours. WorkingHoursAdapter inflates it for each view holder and writes
 * the day into tvDayName and the ranges into tvHours.
 */
class ItemWorkingHoursBinding private constructor(root: View) : ViewDataBinding(root) {
    val tvDayName: TextView = root.findViewById(R.id.tvDayName)
    val tvHours: TextView = root.findViewById(R.id.tvHours)

    companion object {
        // The adapter passes its RecyclerView as parent with attachToParent false, since the
        // RecyclerView attaches the row itself.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemWorkingHoursBinding =
            DataBindingUtil.inflate(inflater, R.layout.item_working_hours, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = ItemWorkingHoursBinding(view)
    }
}
