/*
 * Shows a fan row with an on/off switch and, while the fan is on, a speed seek bar with a percent
 * label. Both a switch toggle and the end of a seek bar drag write straight into the item's Fan
 * model. Each then redraws the bar section through bindSeekBar and reports the fan to the
 * TimeListener through onTriggerSelected.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Fan
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2
import com.welravia.mainapp.sollarix.view.adapters.TimeListener

class FanAdapterDelegate(
    val listener: TimeListener,
    itemProvider: ItemProvider<FanItem>
) : BaseSwitchAdapterDelegate<Fan, FanItem>(itemProvider) {

    /**
     * Shows the seek bar group only when the fan is on. For example, a fan with isOn true and
     * percent 40 gets the bar at 40 and a label formatted from 40. When the fan is off but the
     * switch still reads checked, the switch is set to the model's isOn, which is false in that
     * case.
     */
    private fun bindSeekBar(holder: DeviceViewHolder, fan: Fan) {
        holder.itemView.findViewById<Group>(R.id.seekBarGroup).visibility =
            if (fan.isOn) View.VISIBLE else View.GONE

        if (holder.itemView.findViewById<Group>(R.id.seekBarGroup).visibility == View.VISIBLE) {
            holder.itemView.findViewById<SeekBar>(R.id.seekBar).progress = fan.percent
            holder.itemView.findViewById<TextView>(R.id.seekBarProgress).text =
                R.string.sollarix_percents.getFormattedString(fan.percent)
        } else if (holder.itemView.findViewById<SwitchView>(R.id.deviceSwitch).isChecked) {
            holder.itemView.findViewById<SwitchView>(R.id.deviceSwitch).isChecked = fan.isOn
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): DeviceViewHolder {
        val holder = super.onCreateViewHolder(parent)

        holder.itemView.findViewById<ImageView>(R.id.deviceIcon).setImageResource(R.drawable.ic_fan)

        holder.itemView.findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // Updates the label during a drag and whenever bindSeekBar sets the progress. The
                // model is written only when the drag ends.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    holder.itemView.findViewById<TextView>(R.id.seekBarProgress).text =
                        R.string.sollarix_percents.getFormattedString(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    if (holder.adapterPosition == RecyclerView.NO_POSITION) return
                    val item = itemProvider.getItem(holder.adapterPosition)
                    // Changes the model of the item the provider returns, so the new percent stays
                    // with that item for later binds.
                    item.model.percent = seekBar.progress

                    bindSeekBar(holder, item.model)
                    listener.onTriggerSelected(item.model)
                }
            }
        )
        return holder
    }

    override fun bindItem(item: FanItem, holder: DeviceViewHolder) {
        super.bindItem(item, holder)
        bindSeekBar(holder, item.model)
    }

    override fun onSwitchToggled(checked: Boolean, item: FanItem, holder: DeviceViewHolder) {
        item.model.isOn = checked
        bindSeekBar(holder, item.model)
        listener.onTriggerSelected(item.model)
    }

    override fun isSameContent(oldItem: FanItem, newItem: FanItem): Boolean {
        // Fans also compare model.value, so a change in it is not reported as same content.
        return super.isSameContent(oldItem, newItem) && oldItem.model.value == newItem.model.value
    }

    override fun isForViewType(item: AdapterItem2): Boolean = item is FanItem
}
