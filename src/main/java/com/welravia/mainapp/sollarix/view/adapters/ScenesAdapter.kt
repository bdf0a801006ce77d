/*
 * Turns the unit's scenes and the set of running scene ids into rows and submits them. A scene
 * that starts or stops running only changes its flag, so only that row is rebound. Taps reach the
 * presenter as scene ids, not rows.
 */
package com.welravia.mainapp.sollarix.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.sollarix.model.SollarixScene
import com.welravia.mainapp.sollarix.presenter.SollarixScenesPresenter

/**
 * The scenes of the unit. A tap opens a scene; Run plays it, with a spinner while it runs.
 */
class ScenesAdapter(private val listener: SollarixScenesPresenter) :
    ListAdapter<ScenesAdapter.Row, BaseViewHolder>(RowDiff()) {

    /**
     * A snapshot: the running state is read from the ids at submit time, so the spinner changes
     * only through a new setScenes call.
     */
    class Row(val scene: SollarixScene, val isRunning: Boolean)

    fun setScenes(scenes: MutableList<SollarixScene>, runningIds: MutableSet<Long>) {
        submitList(scenes.map { Row(it, it.id in runningIds) })
    }

    /**
     * Listeners are set once per holder and look up the row at tap time, so a recycled holder
     * reports its current scene. A tap while the holder has no position is dropped.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = BaseViewHolder(parent.inflate(R.layout.list_item_sollarix_scene))
        holder.itemView.setOnClickListener {
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) }?.let { listener.onSceneClicked(it.scene.id) }
        }
        holder.itemView.findViewById<View>(R.id.runSceneButton).setOnClickListener {
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) }?.let { listener.runScene(it.scene.id) }
        }
        return holder
    }

    /**
     * Example: with runningIds {5}, scene 5 shows the spinner and hides Run, and every other scene
     * shows Run with no spinner.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val row = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.sceneName).text = row.scene.name
        holder.itemView.findViewById<ProgressBar>(R.id.sceneProgress).visibility = if (row.isRunning) View.VISIBLE else View.GONE
        holder.itemView.findViewById<View>(R.id.runSceneButton).visibility = if (row.isRunning) View.GONE else View.VISIBLE
    }

    private class RowDiff : DiffUtil.ItemCallback<Row>() {
        /**
         * Rows match by scene id. A change to anything other than the name or the running flag
         * does not rebind the row.
         */
        override fun areItemsTheSame(oldItem: Row, newItem: Row) = oldItem.scene.id == newItem.scene.id
        override fun areContentsTheSame(oldItem: Row, newItem: Row) =
            oldItem.scene.name == newItem.scene.name && oldItem.isRunning == newItem.isRunning
    }
}
