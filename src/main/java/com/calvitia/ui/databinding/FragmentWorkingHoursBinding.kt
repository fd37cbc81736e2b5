// Written by hand as the data-binding generator would write it for layout/fragment_working_hours.xml.
package com.calvitia.ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.calvitia.ui.R

/**
 * Resolves the three views of the opening-hours sheet once, at construction; an id missing from
 * the layout makes construction throw.
 */
class FragmentWorkingHoursBinding private constructor(root: View) : ViewDataBinding(root) {
    val todaysDate: TextView = root.findViewById(R.id.todaysDate)
    /**
     * Declared as Button, so the view at this id must be a Button or a subclass, or construction
     * throws ClassCastException.
     */
    val ibCloseNavigationSheet: Button = root.findViewById(R.id.ibCloseNavigationSheet)
    /**
     * This list shows nothing until a caller sets its adapter and layout manager.
     */
    val rvWorkingHours: RecyclerView = root.findViewById(R.id.rvWorkingHours)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentWorkingHoursBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_working_hours, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = FragmentWorkingHoursBinding(view)
    }
}
