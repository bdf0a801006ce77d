/*
 * Renders the guest access schedule row: it inflates the details layout and routes every tap and
 * toggle in it to the shared ControlListener. AccessDetailsViewHolder fills the views with data.
 * Listeners are attached once per holder in onCreateViewHolder, so bindItem only pushes item state
 * into views. The two switches also hide or show their dependent groups at once, without waiting
 * for a new item to be bound.
 */
package com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.sollarix.view.DaysOfWeekView
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem3
import com.welravia.mainapp.sollarix.view.adapters.ControlListener
import com.welravia.mainapp.sollarix.view.adapters.RoutineDelegateAdapter

class AccessDetailsAdapterDelegate(val listener: ControlListener) : RoutineDelegateAdapter<AccessDetailsItem, AccessDetailsViewHolder>() {

    /**
     * Each container click sends a no-argument callback, and the listener must read them by this
     * mapping: start date to onDestroy, expiration date to onStart, start time to onClear, end
     * time to onStop.
     */
    override fun onCreateViewHolder(parent: ViewGroup): AccessDetailsViewHolder {
        return AccessDetailsViewHolder(parent.inflate(R.layout.list_item_guest_access_details)).apply {
            containerView.findViewById<LinearLayout>(R.id.startDateContainer).setOnClickListener {
                listener.onDestroy()
            }
            containerView.findViewById<LinearLayout>(R.id.expirationDateContainer).setOnClickListener {
                listener.onStart()
            }
            // Turning all day on reports true through onEnabledChanged and hides the time group;
            // turning it off shows the group again.
            containerView.findViewById<SwitchView>(R.id.allDaySwitch).onToggledListener = { switchOn ->
                listener.onEnabledChanged(switchOn)
                if (switchOn) containerView.findViewById<Group>(R.id.accessTimeGroup).hide() else containerView.findViewById<Group>(R.id.accessTimeGroup).show()
            }
            containerView.findViewById<LinearLayout>(R.id.startTimeContainer).setOnClickListener {
                listener.onClear()
            }
            containerView.findViewById<LinearLayout>(R.id.endTimeContainer).setOnClickListener {
                listener.onStop()
            }
            // Every day works the same way: onVisibilityChanged gets the new state and the weekday
            // picker group is hidden while the switch is on.
            containerView.findViewById<SwitchView>(R.id.everyDaySwitch).onToggledListener = { switchOn ->
                listener.onVisibilityChanged(switchOn)
                if (switchOn) containerView.findViewById<Group>(R.id.accessDaysGroup).hide() else containerView.findViewById<Group>(R.id.accessDaysGroup).show()
            }
            // The method reference passes each day selection from DaysOfWeekView straight to the
            // listener.
            containerView.findViewById<DaysOfWeekView>(R.id.accessDays).onDaysSelectionChanged = listener::onSceneSelected
        }
    }

    override fun bindItem(item: AccessDetailsItem, holder: AccessDetailsViewHolder) {
        holder.bind(item)
    }

    override fun isForViewType(item: AdapterItem3): Boolean {
        return item is AccessDetailsItem
    }

    /**
     * Returning false here and true from isSameItem makes a diff treat this row as one lasting
     * item whose content has always changed, so it is rebound on every update.
     */
    override fun isSameContent(oldItem: AccessDetailsItem, newItem: AccessDetailsItem): Boolean {
        return false
    }

    override fun isSameItem(oldItem: AccessDetailsItem, newItem: AccessDetailsItem): Boolean {
        return true
    }

}
