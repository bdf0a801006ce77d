/*
 * Shows a list that starts with one header row and is followed by one checkbox row per scene, and
 * reports the user's choice of scene to a ValueListener. setScenes builds the item list, with the
 * header first and a selected flag on each scene, and hands it to ListAdapter for diffing.
 * getItemViewType returns layout ids, which onCreateViewHolder then inflates directly. Binding a
 * scene row fills its name and checkbox, and a "checkbox_payload" update refreshes only the
 * checkbox.
 */
package com.welravia.mainapp.sollarix.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.setCheckedSafe
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.sollarix.model.SollarixScene

/**
 * Implements DividerPredicate so that the divider decoration can ask, row by row, whether to draw
 * a divider.
 */
class SollarixRoutineScenesAdapter(val listener: ValueListener) :
    ListAdapter<ListItem, BaseViewHolder>(SceneDiffCallback()),
    DividerItemDecoration.DividerPredicate {

    inner class RoutineScenesSceneViewHolder(view: View) : BaseViewHolder(view) {
        fun bindScene(sceneItem: RoutineScenesSceneItem) {
            itemView.findViewById<TextView>(R.id.sceneName).apply {
                text = sceneItem.scene.name
            }
            bindCheckbox(sceneItem)
        }

        /**
         * When the box becomes checked, the listener receives that row's scene; when it becomes
         * unchecked, the listener receives null.
         */
        fun bindCheckbox(sceneItem: RoutineScenesSceneItem) {
            itemView.findViewById<CheckBox>(R.id.sceneCheckbox).apply {
                setCheckedSafe(sceneItem.isSelected) { _, isChecked ->

                    if(isChecked) {
                        // The item is looked up by the holder's current position, not the bound one
                        (getItem(adapterPosition) as RoutineScenesSceneItem).apply {
                            isSelected = isChecked
                            listener.onValueChanged(scene)
                        }
                    } else {
                        listener.onValueChanged(null)
                    }
                }
            }
        }
    }

    private class SectionHeaderViewHolder(view: View) : BaseViewHolder(view)

    /**
     * Only scene rows are bound here; the header's text is set once, in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is RoutineScenesSceneViewHolder -> holder.bindScene(getItem(position) as RoutineScenesSceneItem)
        }
    }

    /**
     * With a "checkbox_payload" payload, only the checkbox is rebound and the name is left as it
     * is; any other payload list falls back to a full bind.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        when {
            payloads.contains("checkbox_payload") -> (holder as SollarixRoutineScenesAdapter.RoutineScenesSceneViewHolder).bindCheckbox(
                getItem(position) as RoutineScenesSceneItem
            )
            else -> onBindViewHolder(holder, position)
        }
    }


    /**
     * The header always takes position 0, so scene i lands at position i + 1. A scene is marked
     * selected only when its id equals selectedScene's id; a null selectedScene leaves every scene
     * unselected.
     */
    fun setScenes(scenes: List<SollarixScene>, selectedScene: SollarixScene?) {
        submitList(mutableListOf<ListItem>().apply {
            add(SectionHeaderItem)
            addAll(scenes.map { scene -> RoutineScenesSceneItem(scene, selectedScene != null && scene.id == selectedScene.id) })
        })
    }

    /**
     * Skips the header and the last row. With a header and three scenes (itemCount 4), only
     * positions 1 and 2 get dividers.
     */
    override fun isDividerEnabled(position: Int) = position > 0 && position < itemCount - 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when (viewType) {
            R.layout.list_item_routine_details_section -> return SectionHeaderViewHolder(
                parent.inflate(viewType)
            ).apply {
                itemView.findViewById<TextView>(R.id.sectionName).setText(R.string.sollarix_routine_choose_scene_to_play)
            }
            R.layout.list_item_routine_scenes -> return RoutineScenesSceneViewHolder(
                parent.inflate(viewType)
            ).apply {
                // A tap anywhere on the row toggles the checkbox, which runs the same listener
                // path as tapping the box itself.
                itemView.setOnClickListener {
                    itemView.findViewById<CheckBox>(R.id.sceneCheckbox).toggle()
                }
            }
            else -> {
                throw IllegalArgumentException("Unknown viewType: $viewType")
            }
        }
    }

    /**
     * The layout resource doubles as the view type, and onCreateViewHolder switches on these two
     * values.
     */
    override fun getItemViewType(position: Int) = when(getItem(position)) {
        is SectionHeaderItem -> R.layout.list_item_routine_details_section
        is RoutineScenesSceneItem -> R.layout.list_item_routine_scenes
    }
}
