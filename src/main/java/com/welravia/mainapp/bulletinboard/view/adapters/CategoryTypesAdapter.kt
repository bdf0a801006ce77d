/*
 * Keeps the category-group list and the selected index in the adapter itself. selectedPosition is
 * NO_POSITION when nothing is selected. selectedType turns that, or an index past the end after
 * setTypes gives a shorter list, into null. Every change redraws the whole strip.
 */
package com.welravia.mainapp.bulletinboard.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.holders.BaseViewHolder

/**
 * The strip of category groups above the postings. A tap selects a group, a tap on the selected
 * one clears the selection; either way the listener hears the new selection.
 */
class CategoryTypesAdapter(private val listener: (BulletinBoardType?) -> Unit) : RecyclerView.Adapter<CategoryTypesAdapter.TypeViewHolder>() {

    private var types: List<BulletinBoardType> = emptyList()
    private var selectedPosition = RecyclerView.NO_POSITION

    val selectedType: BulletinBoardType?
        get() = types.getOrNull(selectedPosition)

    fun setTypes(types: List<BulletinBoardType>) {
        this.types = types
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount() = types.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TypeViewHolder(parent.inflate(R.layout.bulletin_list_item_category_type)).also { holder ->
                holder.itemView.setOnClickListener {
                    val position = holder.adapterPosition
                    // A tap on the selected group clears the selection: with position 2 selected,
                    // tapping 2 sets NO_POSITION and the listener gets null, while tapping 3
                    // selects 3.
                    selectPosition(if (position == selectedPosition) RecyclerView.NO_POSITION else position)
                    listener(selectedType)
                }
            }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.categoryTypeName).text = types[position].name
        // The selected state is set on every bind, so recycled rows drop an old selection.
        holder.itemView.isSelected = position == selectedPosition
    }

    class TypeViewHolder(itemView: View) : BaseViewHolder(itemView)
}
