/*
 * Lists instruction types below a single header row and shows a check mark on the type whose id
 * equals selectedTypeId. Position 0 is always the header, with view type 0, and every later
 * position maps to types[position - 1]. Assigning either types or selectedTypeId redraws the whole
 * list. Tapping a type card passes that type to the listener.
 */
package com.welravia.mainapp.instructions.view.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType

import kotlinx.android.synthetic.main.list_item_section.*
import kotlinx.android.synthetic.main.list_item_type_picker.*

class FrontDeskInstructionTypeAdapter(private val listener: FrontDeskInstructionTypeListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DividerItemDecoration.DividerPredicate {
    // Each assignment calls notifyDataSetChanged, so every row is rebound and there is no per-item
    // diffing.
    var types by observableWithDidSet(emptyList<FrontDeskInstructionType>()) { notifyDataSetChanged() }

    var selectedTypeId: String? by observableWithDidSet<String?>(null) { notifyDataSetChanged() }

    // Position 0 is the section header, so types start at position 1
    private fun getTypeAt(i: Int) = types[i - 1]

    // Adds one row for the header, so 3 types give 4 rows.
    override fun getItemCount() = types.size + 1

    override fun isDividerEnabled(position: Int): Boolean {
        // The header and the last type get no divider. With 3 types, positions 1 and 2 get a
        // divider and position 3 does not.
        return position != 0 && position != types.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Here i is the view type from getItemViewType, not a position. It is 0 only for the
        // header.
        if (i == 0) {
            return SectionViewHolder(parent.inflate(R.layout.list_item_section))
        } else {
            val holder = TypeViewHolder(parent.inflate(R.layout.list_item_type_picker))

            holder.card.setOnClickListener {
                // The position is read at click time rather than when the holder is created,
                // because holders are reused across positions. NO_POSITION is skipped because
                // getTypeAt(-1) would index types[-2].
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onTypeSelected(getTypeAt(position))
                }
            }

            return holder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is TypeViewHolder) {
            holder.bind(getTypeAt(i), selectedTypeId)
        } else if (holder is SectionViewHolder) {
            holder.title.text = R.string.instruction_choose_type.getString()
        }
    }

    override fun getItemViewType(i: Int): Int {
        return if (i == 0) 0 else 1
    }

    class SectionViewHolder(itemView: View) : BaseViewHolder(itemView)

    class TypeViewHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bind(type: FrontDeskInstructionType, selectedTypeId: String?) {
            // GONE removes the indicator from the layout for every type that is not selected.
            checkedIndicator.visibility = if (type.id == selectedTypeId) View.VISIBLE else View.GONE
            typeName.text = type.name
        }
    }
}
