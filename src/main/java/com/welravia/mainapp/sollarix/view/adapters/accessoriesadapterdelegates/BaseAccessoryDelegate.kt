/*
 * Shared row logic for an accessory that can be ticked for selection and switched off or on
 * through a two-entry selector. Each holder gets its icon and listeners once, when it is created.
 * Those listeners look up the current row through the item provider by adapter position, write the
 * change into the item, and report it to the selection listener. Subclasses supply the icon and
 * may change the selector index, the option labels or the two write-back steps.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.SelectorView
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Dimmable
import com.welravia.mainapp.sollarix.model.IotaItem
import com.welravia.mainapp.sollarix.view.adapters.ControlDelegateAdapter
import com.welravia.mainapp.sollarix.view.adapters.ItemSelectionListener

abstract class BaseAccessoryDelegate<S,T: AccessoryItem<S>>(
    protected val listener: ItemSelectionListener,
    protected val itemProvider: ItemProvider<T>
) : ControlDelegateAdapter<T, AccessoryViewHolder>() where S : IotaItem, S : Dimmable {

    /**
     * Drawable set on the row icon once, when the holder is created.
     */
    abstract val iconRes: Int



    /**
     * The index matches getOptions, so 0 is off and 1 is on.
     */
    open fun getSelectedIndex(item: T): Int {
        return if(item.accessory.isOn)
            1
        else
            0
    }

    override fun onCreateViewHolder(parent: ViewGroup): AccessoryViewHolder {
        val holder = AccessoryViewHolder(parent.inflate(R.layout.list_item_base_sollarix_accessory))
        holder.itemView.findViewById<ImageView>(R.id.deviceIcon).setImageResource(iconRes)
        // Selector visibility follows the checkbox even when the holder has no position; the item
        // is updated only when it does.
        holder.itemView.findViewById<CheckBox>(R.id.accessoryCheckbox).setOnCheckedChangeListener { _, isChecked ->
            val accessorySelector = holder.itemView.findViewById<SelectorView>(R.id.accessorySelector)
            accessorySelector.visibility = if(isChecked) View.VISIBLE else View.GONE
            // A holder that has been removed or is still pending layout has no position, so there
            // is no item to update.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
            val item = itemProvider.getItem(holder.adapterPosition)
            bindHolderSelection(item,holder,isChecked)
        }
        holder.itemView.findViewById<SelectorView>(R.id.accessorySelector).onItemSelectedListener = onItemSelectedListener@{ position ->
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@onItemSelectedListener
            val item = itemProvider.getItem(holder.adapterPosition)
            bindHolderPosition(item,holder,position)
        }
        return holder
    }

    override fun bindItem(item: T, holder: AccessoryViewHolder) {
        holder.itemView.findViewById<TextView>(R.id.deviceName).text = item.accessory.name
        // This listener is already attached, so changing isChecked on a recycled view with a
        // different state runs it and reports the selection again.
        holder.itemView.findViewById<CheckBox>(R.id.accessoryCheckbox).isChecked = item.selected
        val accessorySelector = holder.itemView.findViewById<SelectorView>(R.id.accessorySelector)
        accessorySelector.visibility = if(item.selected) View.VISIBLE else View.GONE
        holder.itemView.findViewById<SelectorView>(R.id.accessorySelector).setSelectedIndex(getSelectedIndex(item))
        holder.itemView.findViewById<SelectorView>(R.id.accessorySelector).setEntries(getOptions())
    }

    open fun bindHolderPosition(item: T,holder: AccessoryViewHolder,position: Int){
        // Any index other than 1 turns the accessory off, and the changed accessory is reported
        // through onItemLongPressed.
        item.accessory.isOn = position == 1
        listener.onItemLongPressed(item.accessory)
    }

    open fun bindHolderSelection(item:T,holder: AccessoryViewHolder,position: Boolean){
        // Keeps the item's selected flag in step with the checkbox before notifying the listener.
        item.selected = position
        listener.onItemChecked(item.accessory,position)
    }

    override fun isSameItem(oldItem: T, newItem: T): Boolean {
        // Rows are matched by accessory id, so a rename still counts as the same row.
        return oldItem.accessory.id == newItem.accessory.id
    }

    /**
     * Content is equal only when the selected flag, name and value all match; any other field
     * change does not rebind the row.
     */
    override fun isSameContent(oldItem: T, newItem: T): Boolean {
        return oldItem.selected == newItem.selected &&
                oldItem.accessory.name == newItem.accessory.name &&
                oldItem.accessory.value == newItem.accessory.value
    }

    open fun getOptions(): Array<CharSequence> {
        return arrayOf<CharSequence>(R.string.sollarix_scene_action_off.getString(),R.string.sollarix_scene_action_on.getString())
    }
}
