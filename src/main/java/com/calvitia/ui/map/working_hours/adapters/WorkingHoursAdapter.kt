/*
 * Turns a list of WorkingHoursModel into one row per day. updateWorkingHours swaps the list and
 * rebinds every row, and each holder writes the day name, the ranges or the closed string, and the
 * weight.
 */
package com.calvitia.ui.map.working_hours.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvitia.ui.R
import com.calvitia.ui.databinding.ItemWorkingHoursBinding
import com.calvitia.ui.map.working_hours.models.WorkingHoursModel

/**
 * A row a day: its name and its opening ranges, or the closed word; today's row is bold.
 */
class WorkingHoursAdapter : RecyclerView.Adapter<WorkingHoursAdapter.ViewHolder>() {
    private var workingHours: List<WorkingHoursModel> = emptyList()

    fun updateWorkingHours(newWorkingHours: List<WorkingHoursModel>) {
        workingHours = newWorkingHours
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemWorkingHoursBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = workingHours.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(workingHours[position])

    class ViewHolder(private val binding: ItemWorkingHoursBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(model: WorkingHoursModel) {
            binding.tvDayName.text = model.dayName
            // Example: two ranges give two lines, each reading "open - close"; an empty list shows
            // R.string.closed.
            binding.tvHours.text = if (model.hours.isEmpty()) {
                binding.root.context.getString(R.string.closed)
            } else {
                model.hours.joinToString("\n") { "${it.openTime} - ${it.closeTime}" }
            }
            // Both styles are set on every bind because a recycled holder keeps the last row's
            // typeface; setting NORMAL clears a bold left over from today.
            val style = if (model.isCurrentDay) Typeface.BOLD else Typeface.NORMAL
            binding.tvDayName.setTypeface(null, style)
            binding.tvHours.setTypeface(null, style)
        }
    }
}
