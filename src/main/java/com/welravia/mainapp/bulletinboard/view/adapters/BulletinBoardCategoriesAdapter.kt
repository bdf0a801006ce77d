/*
 * Shows one header row followed by one row per bulletin board category in a RecyclerView, and
 * passes taps on category rows to the supplied listener. Assigning `categories` refreshes the
 * whole list, and the item count, view types and binding all read that current list. View type 0
 * is the header and 1 is a category row, so `getCategory` subtracts the header offset from each
 * adapter position. The adapter also tells a divider decoration which rows get a divider.
 */
package com.welravia.mainapp.bulletinboard.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.observableWithDidSet

class BulletinBoardCategoriesAdapter(val listener: CategoryListener) :
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(),
        DividerItemDecoration.DividerPredicate {

    /**
     * The refresh runs only when a new list is assigned; changing the contents of the list in
     * place does not notify the view.
     */
    var categories: List<BulletinBoardCategory> by observableWithDidSet(listOf()) { notifyDataSetChanged() }

    override fun getItemCount(): Int {
        // The extra one is the header, so an empty list still shows a single header row.
        return 1 + categories.size
    }

    // Position 0 is the section header, so categories start at position 1.
    private fun getCategory(position: Int): BulletinBoardCategory {
        return categories[position - 1]
    }

    // No divider below the header or below the last category.
    override fun isDividerEnabled(position: Int): Boolean {
        // With 3 categories the positions run from 0 to 3, and the last category sits at position
        // 3, which equals categories.size because of the header offset; only positions 1 and 2 get
        // a divider.
        return (position != 0) && (position != categories.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return if (viewType == 0) {
            SectionViewHolder(parent.inflate(R.layout.list_item_section))
        } else {
            CategoryViewHolder(parent.inflate(R.layout.list_item_bulletin_board_category)).also {
                // The click handler is attached once per holder and reads adapterPosition when the
                // tap happens, so it resolves whichever category is bound at that moment.
                it.itemView.setOnClickListener { _ -> listener.onCategoryClicked(getCategory(it.adapterPosition)) }
            }
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) {
            holder.bind(getCategory(position))
        } else if (holder is SectionViewHolder) {
            // The header always shows the same string resource.
            holder.itemView.findViewById<TextView>(R.id.title).text = R.string.bulletin_board_choose_subcategory.getString()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> 1
        }
    }


    class CategoryViewHolder(itemView: View) : com.welravia.mainapp.core.view.holders.BaseViewHolder(itemView) {
        fun bind(category: BulletinBoardCategory?) {
            // A null category sets the text to null.
            itemView.findViewById<TextView>(R.id.bulletinBoardCategory).text = category?.name
        }
    }

    class SectionViewHolder(itemView: View) : com.welravia.mainapp.core.view.holders.BaseViewHolder(itemView)
}
