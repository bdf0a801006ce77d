/*
 * Turns a SollarixRoutine into a flat list of rows for a RecyclerView and routes taps on those
 * rows to an ItemActionListener. swapData builds the rows in a fixed order: a section header, the
 * trigger or a trigger chooser, a second header, then a scene, accessories or chooser buttons. It
 * hands them to ListAdapter, which diffs them with DiffCallback. getItemViewType,
 * onCreateViewHolder and onBindViewHolder share layout ids as view types. The click listeners are
 * made once per holder and look up the holder's current position when tapped. The adapter also
 * answers the divider decoration's per-row question.
 */
package com.welravia.mainapp.sollarix.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.sollarix.model.SollarixRoutine

/**
 * Adapter for building the routine detail list.
 */
class SollarixRoutineDetailsAdapter(val listener: ItemActionListener) : ListAdapter<AdapterDelegate,
        BaseViewHolder>(DiffCallback()), DividerItemDecoration.DividerPredicate {

    /**
     * Each row type maps to its own layout resource id, and that id doubles as the view type, so
     * onCreateViewHolder can inflate it directly without a separate mapping table.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val itemAt = getItem(position)) {
            is SectionItem -> R.layout.list_item_routine_details_section
            is RoutineTriggerItem -> R.layout.list_item_routine_details_trigger
            is ChooseButtonItem -> R.layout.list_item_routine_details_choose_button
            is RoutineAccessoryItem -> R.layout.list_item_routine_details_accessory
            is RoutineSceneItem -> R.layout.list_item_routine_details_scene
            is AdapterDelegate_NoOp -> R.layout.list_item_add_accessories
        }
    }

    /**
     * Click handlers are attached here, once per created holder, not in onBindViewHolder, so
     * recycling a holder for another row needs no rewiring; the handlers read the row at click
     * time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when (viewType) {
            R.layout.list_item_routine_details_section -> {
                return SectionViewHolder(parent.inflate(viewType))
            }
            R.layout.list_item_routine_details_trigger -> {
                return TriggerViewHolder(parent.inflate(viewType)).apply {
                    val deleteButton = itemView.findViewById<ImageView>(R.id.deleteTriggerButton)
                    deleteButton.setOnClickListener {
                        // The trigger's delete button reports through onExpand and passes no item,
                        // since a routine holds at most one trigger row.
                        listener.onExpand()
                    }
                }
            }
            R.layout.list_item_routine_details_choose_button -> {
                return ChooseButtonViewHolder(parent.inflate(viewType)).apply {
                    // One listener serves all three chooser types; it decides what to report from
                    // the ChooseButtonItem found at tap time.
                    itemView.setOnClickListener(ChooseButtonClickListener(this, this@SollarixRoutineDetailsAdapter))
                }
            }
            R.layout.list_item_routine_details_accessory -> {
                return AccessoryViewHolder(parent.inflate(viewType)).apply {
                    val deleteButton = itemView.findViewById<ImageView>(R.id.deleteAccessoryButton)
                    deleteButton.setOnClickListener(AccessoryDeleteClickListener(this, this@SollarixRoutineDetailsAdapter))
                }
            }
            R.layout.list_item_routine_details_scene -> {
                return SceneViewHolder(parent.inflate(viewType)).apply {
                    val deleteButton = itemView.findViewById<ImageView>(R.id.deleteSceneButton)
                    deleteButton.setOnClickListener(SceneDeleteClickListener(this, this@SollarixRoutineDetailsAdapter))
                }
            }
            R.layout.list_item_add_accessories -> {
                return AddAccessoriesViewHolder(parent.inflate(viewType)).apply {
                    itemView.findViewById<TextView>(R.id.buttonName).also {
                        it.setText(R.string.sollarix_add_mode_accessories)
                    }
                    // Tapping the add-accessories row reports onRefresh, the same callback as the
                    // ACCESSORY chooser button.
                    itemView.setOnClickListener {
                        listener.onRefresh()
                    }
                }
            }
            else -> {
                // Reached only if getItemViewType returns a layout id that has no branch here, so
                // the two methods must be kept in step.
                throw IllegalArgumentException("Unknown viewType: $viewType")
            }
        }
    }

    /**
     * Each cast relies on getItemViewType having chosen this holder's layout for the same item
     * type. AddAccessoriesViewHolder has no branch because its text is fixed when it is created.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is SectionViewHolder -> {
                holder.bindSection(getItem(position) as SectionItem)
            }
            is TriggerViewHolder -> {
                holder.bindTrigger(getItem(position) as RoutineTriggerItem)
            }
            is ChooseButtonViewHolder -> {
                holder.bindChooseButton(getItem(position) as ChooseButtonItem)
            }
            is AccessoryViewHolder -> {
                holder.bindAccessory(getItem(position) as RoutineAccessoryItem)
            }
            is SceneViewHolder -> {
                holder.bindScene(getItem(position) as RoutineSceneItem)
            }
        }
    }

    /**
     * Rebuilds the whole row list on every call. For example, a routine with a trigger and a scene
     * gives four rows: header, trigger, header, scene. Any accessories are not listed once a scene
     * is present.
     */
    fun swapData(sollarixRoutine: SollarixRoutine) {
        val list = mutableListOf<AdapterDelegate>()
        list += SectionItem(R.string.sollarix_routine_when_occurs.getString())
        val trigger = sollarixRoutine.trigger
        if (trigger != null) {
            list += RoutineTriggerItem(trigger)
        } else {
            list += ChooseButtonItem(ChooseButtonItem.Type.TRIGGER)
        }
        list += SectionItem(R.string.sollarix_routine_my_home_will.getString())
        val scene = sollarixRoutine.scene
        // The scene branch yields true, because list.add returns true. The accessory branch yields
        // whatever letIfNotEmpty returns, and nums only decides whether the chooser buttons
        // follow.
        val nums: Boolean? = if (scene != null) {
            list.add(RoutineSceneItem(scene))
        } else {
            val accessories = sollarixRoutine.accessories
            accessories.letIfNotEmpty { items ->
                list += items.map { RoutineAccessoryItem(it) }
                list.add(AdapterDelegate_NoOp)
            }
        }
        // When nums is null, both an ACCESSORY and a SCENE chooser are appended, so the user can
        // pick either kind of action.
        if (nums == null) {
            list += ChooseButtonItem(ChooseButtonItem.Type.ACCESSORY)
            list += ChooseButtonItem(ChooseButtonItem.Type.SCENE)
        }

        // submitList diffs against the previous list through DiffCallback, so only changed rows
        // are rebound instead of the whole list.
        submitList(list)
    }

    /**
     * Draws dividers only under accessory rows and under the ACCESSORY chooser. Headers, the
     * trigger, the scene and the other choosers stay undivided.
     */
    override fun isDividerEnabled(position: Int): Boolean {
        val item = getItem(position)
        return item is RoutineAccessoryItem ||
                (item is ChooseButtonItem && item.type == ChooseButtonItem.Type.ACCESSORY)
    }

    private class SectionViewHolder(view: View) : BaseViewHolder(view) {
        fun bindSection(sectionItem: SectionItem) {
            itemView.findViewById<TextView>(R.id.sectionName).also {
                it.text = sectionItem.text
            }
        }
    }

    private class TriggerViewHolder(view: View) : BaseViewHolder(view) {
        fun bindTrigger(routineTriggerItem: RoutineTriggerItem) {
            itemView.findViewById<TextView>(R.id.triggerDescription).also {
                it.text = routineTriggerItem.payload.summary
            }
        }
    }

    private class ChooseButtonViewHolder(view: View) : BaseViewHolder(view) {
        fun bindChooseButton(chooseButtonItem: ChooseButtonItem) {
            itemView.findViewById<TextView>(R.id.chooseButtonName).also {
                // The when over the Type values picks the label resource id for each chooser kind.
                val resourceId = when (chooseButtonItem.type) {
                    ChooseButtonItem.Type.TRIGGER -> R.string.sollarix_routine_choose_trigger_button
                    ChooseButtonItem.Type.ACCESSORY -> R.string.sollarix_routine_choose_accessory_button
                    ChooseButtonItem.Type.SCENE -> R.string.sollarix_routine_choose_scene_button
                }
                it.setText(resourceId)
            }
        }
    }

    private class AccessoryViewHolder(view: View) : BaseViewHolder(view) {
        fun bindAccessory(accessoryItem: RoutineAccessoryItem) {
            itemView.findViewById<TextView>(R.id.accessoryDescription).also {
                it.text = accessoryItem.iotaItem.getKind()
            }
        }
    }

    private class SceneViewHolder(view: View) : BaseViewHolder(view) {
        fun bindScene(sceneItem: RoutineSceneItem) {
            itemView.findViewById<TextView>(R.id.sceneDescription).also {
                // The scene's name is inserted into a formatted string resource rather than shown
                // alone.
                it.text = R.string.sollarix_routine_scene_description.getFormattedString(sceneItem.scene.name)
            }
        }
    }

    /**
     * Needs no bind method; its label and click handler are set once in onCreateViewHolder.
     */
    private class AddAccessoriesViewHolder(view: View) : BaseViewHolder(view)

    private class AccessoryDeleteClickListener(
        val holder: AccessoryViewHolder,
        val adapter: SollarixRoutineDetailsAdapter
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // adapterPosition is NO_POSITION while the holder is being removed or not yet laid
            // out. Calling getItem with it would throw, so the tap is dropped. The safe cast skips
            // the tap if a diff has put another row type at that position.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return
            (adapter.getItem(holder.adapterPosition) as? RoutineAccessoryItem)?.let {
                adapter.listener.onItemTapped(it.iotaItem)
            }
        }
    }

    private class ChooseButtonClickListener(
        val holder: ChooseButtonViewHolder,
        val adapter: SollarixRoutineDetailsAdapter
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The same position check applies here. The chooser's type, read at tap time, selects
            // which listener callback runs.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return
            (adapter.getItem(holder.adapterPosition) as? ChooseButtonItem)?.let {
                when (it.type) {
                    // TRIGGER reports onHide, ACCESSORY reports onRefresh and SCENE reports
                    // onShow; each callback takes no arguments.
                    ChooseButtonItem.Type.TRIGGER -> adapter.listener.onHide()
                    ChooseButtonItem.Type.ACCESSORY -> adapter.listener.onRefresh()
                    ChooseButtonItem.Type.SCENE -> adapter.listener.onShow()
                }
            }
        }
    }

    private class SceneDeleteClickListener(
        val holder: SceneViewHolder,
        val adapter: SollarixRoutineDetailsAdapter
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The scene's delete button reports onDismiss only after confirming a RoutineSceneItem
            // is still at this position; the scene itself is not passed.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return
            (adapter.getItem(holder.adapterPosition) as? RoutineSceneItem)?.let {
                adapter.listener.onDismiss()
            }
        }
    }
}
