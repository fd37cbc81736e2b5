/*
 * Lists tags with their relative update time and narrows them by category and by name search. tags
 * holds the full set and displayTags holds what is shown. Every path rebuilds displayTags from
 * tags and then notifies the RecyclerView. The category is stored through addCategoryToFilter, but
 * it applies only when reloadList or the Filter runs next. The Filter also matches the search text
 * against tag names within that category. reloadList and publishResults report through
 * onEmptySearchList whether the visible list is empty, so the caller can show an empty state. Row
 * taps go to onTagClick, and the more icon passes its view with the tag to onMenuItemClicked.
 */
package com.calvitia.ui.map.tags.adapters

import android.annotation.SuppressLint
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.calvitia.ui.data.local.db.repositories.tags.Tag
import com.calvitia.ui.databinding.TagsLisviewItemBinding

class TagsListViewAdapter(
    private val onMenuItemClicked: (View, Tag) -> Unit,
    private val onEmptySearchList: (Boolean) -> Unit,
    private val onTagClick: ((Tag) -> Unit),
) : RecyclerView.Adapter<TagsListViewAdapter.TagsViewHolder>(),
    Filterable {

    private var tags: ArrayList<Tag> = ArrayList()
    private var displayTags: ArrayList<Tag> = ArrayList()
    /**
     * An empty string means no category restriction. Any other value keeps only tags whose
     * categoryName equals it exactly.
     */
    private var category: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsViewHolder {
        val binding =
            TagsLisviewItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return TagsViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return displayTags.size
    }

    override fun onBindViewHolder(holder: TagsViewHolder, position: Int) {
        val tag = displayTags[position]

        holder.bind(tag, position)
    }

    inner class TagsViewHolder(private val binding: TagsLisviewItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(tag: Tag, position: Int) {


            binding.tvTagName.text = tag.name
            val relativeTime =
                DateUtils.getRelativeTimeSpanString(tag.lastUpdatedTimeStamp).toString()
            binding.tvTimestamp.text = relativeTime

            binding.ivMore.setOnClickListener { onMenuItemClicked(it, tag) }
            binding.root.setOnClickListener {
                onTagClick(tag)
            }
        }
    }

    /**
     * Applies only the category, not any search text. For example, with category "Pool" and tags
     * in Pool and Garden, only the Pool tags are shown, and an empty result calls
     * onEmptySearchList(true).
     */
    fun reloadList() {
        this.displayTags =
            if (category.isNotEmpty()) {
                ArrayList(tags.filter { it.categoryName == category })
            } else {
                ArrayList(this.tags)
            }
        notifyDataSetChanged()
        if (this.displayTags.isEmpty()) {
            onEmptySearchList(true)
        } else {
            onEmptySearchList(false)
        }
    }

    /**
     * Shows every new tag whatever the stored category, and does not call onEmptySearchList. A
     * later reloadList or filter narrows the list again.
     */
    fun updateTags(newTags: List<Tag>) {
        this.tags = ArrayList(newTags)
        displayTags.clear()
        displayTags.addAll(newTags)
        notifyDataSetChanged()
    }

    /**
     * Removes the tag from both lists. Nothing changes if it is not currently displayed.
     */
    fun updateListAfterDelete(tagId: Int) {
        val index = displayTags.indexOfFirst { it.id == tagId }
        if (index != -1) {
            displayTags.removeAt(index)
            tags.removeIf {
                it.id == tagId
            }
            notifyItemRemoved(index)
            // Rebinds the rows from index onward so their captured positions match again. For
            // example, deleting index 1 of 5 removes that row and refreshes positions 1 to 4.
            notifyItemRangeChanged(index, displayTags.size)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs this off the main thread. It only reads tags and category and builds a
             * new list, leaving displayTags for publishResults to change.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filterString = charSequence?.toString() ?: ""

                val filteredCategoryTagList =
                    if (category.isNotEmpty()) {
                        tags.filter { it.categoryName == category }
                    } else {
                        tags
                    }
                val filteredTags =
                    if (filterString.isEmpty()) {
                        ArrayList(filteredCategoryTagList)
                    } else {
                        // A case-insensitive substring match on the name, so "gate" matches "Back
                        // Gate" and "GATE 2". Null or empty text keeps every tag in the category.
                        ArrayList(
                            filteredCategoryTagList.filter { tag ->
                                tag.name.contains(charSequence.toString(), ignoreCase = true)
                            }
                        )
                    }

                val filterResults = FilterResults()
                filterResults.values = filteredTags
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Null results fall back to the full unfiltered tags list. Swapping in the new
                // list and notifying both happen here on the main thread, where Filter delivers
                // results.
                displayTags = filterResults?.values as ArrayList<Tag>? ?: ArrayList(tags)
                if (displayTags.isEmpty()) {
                    onEmptySearchList(true)
                } else {
                    onEmptySearchList(false)
                }
                notifyDataSetChanged()
            }
        }
    }

    // "All" clears the category filter
    fun addCategoryToFilter(categoryName: String) {
        // Only stores the name. Call reloadList or run the filter afterwards for the list to
        // change.
        if (categoryName != "All") {
            this.category = categoryName
        } else {
            this.category = ""
        }
    }
}
