/*
 * Shows routines as expandable rows with an on/off switch, an edit button and a delete button, and
 * forwards user actions to a UnitListener. Click handlers are attached once per holder in
 * onCreateViewHolder. At click time they look up the routine by the holder's current adapter
 * position and do nothing when it is NO_POSITION. Which rows are open is tracked by routine id in
 * expandedIds, and each bind reads that set, so a recycled holder shows the right expanded state.
 */
package com.welravia.mainapp.sollarix.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.collapse
import com.welravia.mainapp.core.utils.expand
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.sollarix.model.SollarixRoutine

class SollarixRoutinesAdapter(val listener: UnitListener) :
    ListAdapter<SollarixRoutine, SollarixRoutinesAdapter.RoutineViewHolder>(RoutineDiffCallback()) {

    /**
     * Keyed by routine id rather than position, so the open state follows a routine when rows
     * move, and the set lives as long as the adapter.
     */
    private val expandedIds: HashSet<Long> = HashSet()

    override fun onBindViewHolder(holder: RoutineViewHolder, position: Int) {
        val routine = getItem(position)
        holder.bindRoutine(routine, expandedIds.contains(routine.id))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutineViewHolder {
        return RoutineViewHolder(
            parent.inflate(
                R.layout.list_item_sollarix_routine
            )
        ).apply {
            itemView.findViewById<SwitchView>(R.id.routineSwitch).apply {
                // Writes the new state into the routine object held by the list itself, then
                // reports it through onUnitAdded.
                onToggledListener = onToggledListener@{ isChecked ->
                    if (adapterPosition == RecyclerView.NO_POSITION) return@onToggledListener
                    getItem(adapterPosition).apply {
                        isActive = isChecked
                        listener.onUnitAdded(this)
                    }
                }
            }
            itemView.findViewById<FrameLayout>(R.id.editButton).setOnClickListener {
                // Edit and delete only report the routine; the adapter's list is left unchanged
                // here.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.onUnitChanged(getItem(adapterPosition))
            }
            itemView.findViewById<FrameLayout>(R.id.deleteButton).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.onUnitRemoved(getItem(adapterPosition))
            }
            // Toggles the row's detail box and records the result in expandedIds, so a later bind
            // restores the same state.
            itemView.findViewById<ConstraintLayout>(R.id.mainBox).setOnClickListener {
                val currentPosition = adapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val id = getItem(currentPosition).id
                val expandableLayout =
                    itemView.findViewById<ConstraintLayout>(R.id.expandedBox)
                if (expandedIds.contains(id)) {
                    expandableLayout.collapse()
                    expandedIds.remove(id)
                } else {
                    expandableLayout.expand()
                    expandedIds.add(id)
                }
            }
        }
    }

    class RoutineViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * A routine with no trigger gets null as its trigger text. Visibility is set directly
         * here, while clicks go through expand and collapse.
         */
        fun bindRoutine(routine: SollarixRoutine, isExpanded: Boolean) {
            itemView.findViewById<TextView>(R.id.routineName).apply {
                text = routine.name
            }
            itemView.findViewById<TextView>(R.id.routineDescription).apply {
                text = routine.description
            }
            itemView.findViewById<TextView>(R.id.triggerTime).apply {
                text = routine.trigger?.summary
            }

            itemView.findViewById<SwitchView>(R.id.routineSwitch).apply {
                isChecked = routine.isActive
            }

            itemView.findViewById<ConstraintLayout>(R.id.expandedBox).apply {
                visibility = if (isExpanded) View.VISIBLE else View.GONE
            }
        }
    }
}
