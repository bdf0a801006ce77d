/*
 * Shows lights in the switch list and adds a brightness seek bar. The base delegate builds the
 * holder and binds the shared parts. This delegate then sets the icon, the seek bar drawable and
 * one seek bar listener per holder, and bindSeekBar shows or hides the bar from the Light's isOn
 * and type. Switch toggles and finished drags both write to the Light model, rebind the seek bar,
 * then pass the Light to the listener.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getDrawable
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Light
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2
import com.welravia.mainapp.sollarix.view.adapters.TimeListener

class SwitchAdapterDelegateLight(
    val listener: TimeListener,
    itemProvider: ItemProvider<LightItem>
) : BaseSwitchAdapterDelegate<Light, LightItem>(itemProvider) {
    override fun onCreateViewHolder(parent: ViewGroup): DeviceViewHolder {
        val holder = super.onCreateViewHolder(parent)
        holder.itemView.findViewById<ImageView>(R.id.deviceIcon).apply {
            setImageResource(R.drawable.ic_light)
        }

        holder.itemView.findViewById<SeekBar>(R.id.seekBar).apply {
            progressDrawable = getDrawable(R.drawable.sollarix_seekbar_bright)
        }
        // One listener serves each holder. It looks the item up by position when a drag ends, so a
        // recycled holder never acts on a stale Light.
        holder.itemView.findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so the label also follows progress set in bindSeekBar; for
            // example, progress 40 is formatted with sollarix_percents.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                holder.itemView.findViewById<TextView>(R.id.seekBarProgress).text =
                    R.string.sollarix_percents.getFormattedString(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The model and the listener are updated only when the drag ends, not on every step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val position = holder.adapterPosition
                // A holder with no adapter position, such as one being removed, is skipped.
                if (position == RecyclerView.NO_POSITION) return
                val lightItem = itemProvider.getItem(position) as? LightItem ?: return
                lightItem.model.percent = seekBar.progress
                bindSeekBar(holder, lightItem.model)
                listener.onTriggerSelected(lightItem.model)
            }
        })

        return holder
    }

    private fun bindSeekBar(holder: DeviceViewHolder, light: Light) {
        // The bar is hidden for lights that are off or of type SIMPLE; for example, isOn true with
        // type SIMPLE still gives GONE.
        holder.itemView.findViewById<Group>(R.id.seekBarGroup).visibility = if (!light.isOn || light.type == Light.Type.SIMPLE) {
            View.GONE
        } else {
            View.VISIBLE
        }

        if (holder.itemView.findViewById<Group>(R.id.seekBarGroup).isVisible) {
            holder.itemView.findViewById<SeekBar>(R.id.seekBar).progress = light.percent
            holder.itemView.findViewById<TextView>(R.id.seekBarProgress).text =
                R.string.sollarix_percents.getFormattedString(light.percent)
        } else {
            // Only a checked switch is synced back to the light's on state
            if (holder.itemView.findViewById<SwitchView>(R.id.deviceSwitch).isChecked) {
                holder.itemView.findViewById<SwitchView>(R.id.deviceSwitch).isChecked = light.isOn
            }
        }
    }

    override fun bindItem(item: LightItem, holder: DeviceViewHolder) {
        super.bindItem(item, holder)
        bindSeekBar(holder, item.model)
    }

    override fun onSwitchToggled(isChecked: Boolean, item: LightItem, holder: DeviceViewHolder) {
        item.model.isOn = isChecked
        bindSeekBar(holder, item.model)
        listener.onTriggerSelected(item.model)
    }

    /**
     * Type and percent are added to the base comparison because both change what the seek bar
     * shows.
     */
    override fun isSameContent(oldItem: LightItem, newItem: LightItem): Boolean {
        return super.isSameContent(oldItem, newItem) &&
                oldItem.model.type == newItem.model.type &&
                oldItem.model.percent == newItem.model.percent
    }

    override fun isForViewType(item: AdapterItem2): Boolean {
        return item is LightItem
    }
}
