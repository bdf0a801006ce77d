/*
 * Adds a seek bar to the accessory row that edits the accessory's percent. Every bind path
 * (bindItem, bindHolderPosition and bindHolderSelection) runs the base logic first and then
 * updateSeekBarViews, so the seek bar's visibility and value follow the item's current state. Each
 * holder gets a SeekBarListener when it is created. While the user drags, the listener only
 * updates the percent label. On release it looks up the item by adapter position, calls
 * applyProgress, refreshes the selector index and redraws the seek bar views.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.view.SelectorView
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Dimmable
import com.welravia.mainapp.sollarix.model.IotaItem
import com.welravia.mainapp.sollarix.view.adapters.ItemSelectionListener

abstract class AccessorySeekBarDelegate<S : IotaItem, T : AccessoryItem<S>>(
    listener: ItemSelectionListener,
    itemProvider: ItemProvider<T>
) :
    BaseAccessoryDelegate<S, T>(listener, itemProvider)
        where S : Dimmable {
    /**
     * Subclasses return false to keep the seek bar hidden for an item; by default every item can
     * show it.
     */
    open fun isAdjustable(item: T): Boolean {
        return true
    }

    // The seek bar is shown only for a selected, switched-on, adjustable accessory
    internal fun updateSeekBarViews(item: T, holder: AccessoryViewHolder) {
        val seekBarGroup = holder.itemView.findViewById<Group>(R.id.seekBarGroup)
        seekBarGroup.visibility =
            if (isAdjustable(item) && item.selected && item.accessory.isOn) View.VISIBLE else View.GONE

        // Values are written only when the group is visible, so a hidden seek bar can keep values
        // from an earlier bind.
        if (seekBarGroup.visibility == View.VISIBLE) {
            holder.itemView.findViewById<SeekBar>(R.id.seekBar).run {
                progress = item.accessory.percent
            }
            holder.itemView.findViewById<TextView>(R.id.seekBarProgress).run {
                text = R.string.sollarix_percents.getFormattedString(item.accessory.percent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): AccessoryViewHolder {
        val holder = super.onCreateViewHolder(parent)
        // The listener keeps the holder rather than an item, because the holder can be rebound to
        // another item; the item is looked up when the touch ends.
        holder.itemView.findViewById<SeekBar>(R.id.seekBar).run {
            setOnSeekBarChangeListener(
                SeekBarListener(
                    holder,
                    this@AccessorySeekBarDelegate
                )
            )
        }
        return holder
    }

    override fun bindItem(item: T, holder: AccessoryViewHolder) {
        super.bindItem(item, holder)
        updateSeekBarViews(item, holder)
    }

    override fun bindHolderPosition(item: T, holder: AccessoryViewHolder, actionIndex: Int) {
        super.bindHolderPosition(item, holder, actionIndex)
        updateSeekBarViews(item, holder)
    }

    override fun bindHolderSelection(item: T, holder: AccessoryViewHolder, selected: Boolean) {
        super.bindHolderSelection(item, holder, selected)
        updateSeekBarViews(item, holder)
    }

    /**
     * Writes the new percent onto the model object itself and reports the accessory through the
     * listener's long-press callback; subclasses can override how the value is applied.
     */
    open fun applyProgress(
        item: T,
        holder: AccessoryViewHolder,
        progress: Int
    ) {
        item.accessory.percent = progress
        listener.onItemLongPressed(item.accessory)
    }

    class SeekBarListener<S : IotaItem, T : AccessoryItem<S>>(
        private val holder: AccessoryViewHolder,
        private val delegate: AccessorySeekBarDelegate<S, T>
    ) :
        SeekBar.OnSeekBarChangeListener
            where S : Dimmable {
        // Only the label follows the drag, and the model is not touched until the touch ends; for
        // example, dragging from 20 to 75 reports a single change to 75.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            holder.itemView.findViewById<TextView>(R.id.seekBarProgress).run {
                text = R.string.sollarix_percents.getFormattedString(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // The adapter position is read at release, so the item is whatever the provider holds
            // for this row at that moment; the cast to T is unchecked.
            @Suppress("UNCHECKED_CAST") val item = delegate.itemProvider
                .getItem(holder.adapterPosition) as T
            delegate.applyProgress(item, holder, seekBar.progress)

            // The selector index is recomputed from the item after applyProgress, so it matches
            // the updated accessory.
            holder.itemView.findViewById<SelectorView>(R.id.accessorySelector)
                .setSelectedIndex(delegate.getSelectedIndex(item))

            // This runs last so that the visibility check reads the item's state after the change.
            delegate.updateSeekBarViews(item, holder)
        }

    }
}
