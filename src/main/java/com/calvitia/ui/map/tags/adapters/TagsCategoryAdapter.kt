/*
 * Shows tag categories as a list in which exactly one row is highlighted and the taps move the
 * highlight. updateCategories replaces the data. bind paints each row from its isSelected flag and
 * records the selected category in lastSelectedCategory, which the click handler later compares
 * against. A tap on a different name flips the two flags in place, redraws every row and then
 * always calls onCategoryClicked, even when the same category is tapped again.
 */
package com.calvitia.ui.map.tags.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvitia.ui.R
import com.calvitia.ui.databinding.TagsCategoriesListItemBinding
import com.calvitia.ui.map.tags.model.TagCategories

class TagsCategoryAdapter(
    private val context: Context,
    private val onCategoryClicked: (TagCategories) -> Unit
) :
    RecyclerView.Adapter<TagsCategoryAdapter.ViewHolder>() {

    /**
     * A private copy, so changes to the caller's list do not reach the adapter. The click handler
     * changes isSelected on the TagCategories objects themselves, which the caller may share.
     */
    private var allCategories: ArrayList<TagCategories> = ArrayList()
    /**
     * Set during binding and on taps. It stays null until a selected row is bound or any row is
     * tapped, so the first tap always counts as a change of selection.
     */
    private var lastSelectedCategory: TagCategories? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            TagsCategoriesListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ViewHolder(binding, context, onCategoryClicked)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = allCategories[position]
        holder.bind(category, position)
    }

    override fun getItemCount() = allCategories.size

    fun updateCategories(newCategories: List<TagCategories>) {
        // Copies the new list and redraws everything, with no per-item diff. lastSelectedCategory
        // keeps pointing at the old object until a selected row binds again.
        allCategories = ArrayList(newCategories)
        notifyDataSetChanged()
    }

    inner class ViewHolder(
        private val binding: TagsCategoriesListItemBinding,
        context: Context,
        onCategoryClicked: (TagCategories) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(category: TagCategories, position: Int) {
            binding.categoryName.text = category.categoryName

            // The selected row gets the blue rounded background and white text. Every other row is
            // reset to the list background and theme text color, because recycled views keep their
            // previous styling.
            if (category.isSelected) {
                lastSelectedCategory = category
                binding.categoryContainer.setBackgroundResource(R.drawable.rounded_corners_blue)
                binding.categoryName.setTextColor(context.getColor(R.color.white))
            } else {
                binding.categoryContainer.setBackgroundResource(R.drawable.categories_list_background)
                binding.categoryName.setTextColor(context.getColor(R.color.text_theme))
            }

            // An icon of -1 hides the image view with GONE, so the name takes up the freed space.
            // Any other value is loaded as a drawable resource.
            if (category.icon != -1) {
                binding.categoryIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        category.icon
                    )
                )
                binding.categoryIcon.visibility = View.VISIBLE
            } else {
                binding.categoryIcon.visibility = View.GONE
            }
            binding.categoryName.setOnClickListener {
                // Move the selection only when a different category is tapped
                if (category.categoryName != lastSelectedCategory?.categoryName) {
                    // Uses the position captured when this row was bound. It marks the new row
                    // selected, clears the old one and then redraws all rows so both highlights
                    // update.
                    allCategories[position].isSelected = true
                    lastSelectedCategory?.isSelected = false
                    lastSelectedCategory = category
                    notifyDataSetChanged()
                }
                onCategoryClicked(category)
            }
        }
    }
}
