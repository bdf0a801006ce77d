/*
 * Shows lock devices in the switch list. It builds on the base switch delegate's holder, adds lock
 * icons and a status label, and keeps that label in step with the model. On a toggle, the switch
 * state is written to the Lock's isOn and the label is refreshed from isUnlocked. Only then is the
 * listener handed the changed Lock.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getDrawable
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Lock
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2
import com.welravia.mainapp.sollarix.view.adapters.TimeListener

class LockDelegate(
    private val listener: TimeListener,
    itemProvider: ItemProvider<LockItem>
) : BaseSwitchAdapterDelegate<Lock, LockItem>(itemProvider) {
    override fun onCreateViewHolder(parent: ViewGroup): DeviceViewHolder {
        val holder = super.onCreateViewHolder(parent)
        // Icons are set once per holder when it is created, so binding never has to reset them.
        holder.itemView.findViewById<SwitchView>(R.id.deviceSwitch).apply {
            setIcons(getDrawable(R.drawable.ic_open_lock), getDrawable(R.drawable.ic_locked_lock))
        }
        holder.itemView.findViewById<ImageView>(R.id.deviceIcon).apply {
            setImageResource(R.drawable.ic_door)
        }
        // The status label is made visible once here; bindLockState only ever changes its text.
        holder.itemView.findViewById<TextView>(R.id.deviceStatus).apply {
            visibility = View.VISIBLE
        }
        return holder
    }

    override fun bindItem(item: LockItem, holder: DeviceViewHolder) {
        super.bindItem(item, holder)
        bindLockState(item.model.isUnlocked, holder)
    }

    /**
     * Picks the string from isUnlocked: true gives sollarix_unlocked and false gives
     * sollarix_locked.
     */
    private fun bindLockState(isUnlocked: Boolean, holder: DeviceViewHolder) {
        holder.itemView.findViewById<TextView>(R.id.deviceStatus).text = (if (isUnlocked) {
            R.string.sollarix_unlocked
        } else {
            R.string.sollarix_locked
        }).getString()
    }

    /**
     * The label is re-read from isUnlocked right after isOn is written, so the status shown
     * matches the model before the listener runs.
     */
    override fun onSwitchToggled(isChecked: Boolean, item: LockItem, holder: DeviceViewHolder) {
        item.model.isOn = isChecked
        bindLockState(item.model.isUnlocked, holder)
        listener.onTriggerSelected(item.model)
    }

    override fun isForViewType(item: AdapterItem2): Boolean {
        return item is LockItem
    }
}
