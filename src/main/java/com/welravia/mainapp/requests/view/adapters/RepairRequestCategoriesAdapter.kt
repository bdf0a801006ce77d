/*
 * Shows a selectable list of request categories under one header row and reports taps to a
 * RequestChangeListener. Position 0 holds a section header whose title depends on subcategoryMode,
 * and positions 1..n map to categories through an offset of one. Assigning categories or
 * selectedCategoryId rebinds every row, which refreshes the check mark on the selected entry. Each
 * category holder gets one click listener when it is created, and that listener works out the
 * category from the holder's current position at tap time.
 */
package com.welravia.mainapp.requests.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.requests.model.RequestCategory2

class RepairRequestCategoriesAdapter(
	private val listener: RequestChangeListener,
	var subcategoryMode: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DividerItemDecoration.DividerPredicate {
	/**
	 * The callback calls notifyDataSetChanged after every assignment, so replacing the list
	 * rebinds all rows.
	 */
	var categories: List<RequestCategory2> by observableWithDidSet(listOf()) { this@RepairRequestCategoriesAdapter.notifyDataSetChanged() }
	var selectedCategoryId: String? by observableWithDidSet(null) { this@RepairRequestCategoriesAdapter.notifyDataSetChanged() }

	override fun getItemCount(): Int {
		// The extra row is the header, so an empty list still shows the header on its own.
		return categories.size + 1
	}

	// Position 0 is the section header, so categories start at position 1
	private fun getCategoryAt(position: Int): RequestCategory2 {
		return categories[position - 1]
	}

	override fun isDividerEnabled(position: Int): Boolean {
		// Skips the header and the last row: with three categories, positions 0 to 3 exist and
		// dividers appear only at positions 1 and 2.
		return position != 0 && position != categories.size
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return if (viewType == 0) {
			SectionViewHolder(parent.inflate(R.layout.list_item_section))
		} else {
			CategoryViewHolder(parent.inflate(R.layout.list_item_category_picker)).apply {
				// The listener is set once at creation rather than on each bind, and it looks up
				// the position on every click so that recycled holders resolve the right category.
				itemView.findViewById<CardView>(R.id.card).setOnClickListener(CategoryClickListener(this, this@RepairRequestCategoriesAdapter))
			}
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is CategoryViewHolder) {
			holder.bindCategory(getCategoryAt(position))
		} else if (holder is SectionViewHolder) {
			holder.bindSection(subcategoryMode)
		}
	}

	override fun getItemViewType(position: Int): Int {
		return if (position == 0) 0 else 1
	}

	inner class CategoryViewHolder(view: View) : BaseViewHolder(view) {
		fun bindCategory(category: RequestCategory2) {
			val checkedIndicator = itemView.findViewById<ImageView>(R.id.checkedIndicator)
			checkedIndicator.visibility = if (category.id == selectedCategoryId) View.VISIBLE else View.GONE

			val parentIndicator = itemView.findViewById<ImageView>(R.id.parentIndicator)
			parentIndicator.visibility = if (category.isParent) View.VISIBLE else View.GONE
			itemView.findViewById<TextView>(R.id.categoryName).text = category.name
			// In subcategory mode the first category row (position 1) is drawn in deep orange, and
			// every other row is black.
			itemView.findViewById<TextView>(R.id.categoryName).setTextColor(getColor(if (subcategoryMode && adapterPosition == 1) R.color.deep_orange else R.color.black))
		}
	}

	class CategoryClickListener(private val holder: CategoryViewHolder, private val adapter: RepairRequestCategoriesAdapter) : View.OnClickListener {
		override fun onClick(v: View) {
			val position = holder.adapterPosition
			if (position == RecyclerView.NO_POSITION) return
			val category = adapter.getCategoryAt(position)
			adapter.listener.onRequestChanged(category)
		}
	}

	inner class SectionViewHolder(view: View) : BaseViewHolder(view) {
		fun bindSection(subcategoryMode: Boolean) {
			itemView.findViewById<TextView>(R.id.title).text = (if (subcategoryMode) R.string.maint_request_choose_subcategory else R.string.maint_request_choose_category).getString()
		}
	}
}
