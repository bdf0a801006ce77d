/*
 * Shows a door lock row with a two-option selector, lock at index 0 and unlock at index 1, and
 * maps the selection to and from the lock's isUnlocked flag.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Lock
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem
import com.welravia.mainapp.sollarix.view.adapters.ItemSelectionListener

class DoorLockDelegate(
        listener: ItemSelectionListener,
        itemProvider: ItemProvider<DoorLockItem>
) : BaseAccessoryDelegate<Lock, DoorLockItem>(
        listener,
        itemProvider
) {

    override fun getOptions(): Array<CharSequence> {
        val lock = R.string.sollarix_scene_action_lock.getString()
        val unlock = R.string.sollarix_scene_action_unlock.getString()
        return arrayOf(
                lock,
                unlock
        )
    }

    /**
     * Unlocked maps to 1 and locked to 0, matching the order in getOptions.
     */
    override fun getSelectedIndex(item: DoorLockItem): Int {
        return if (item.accessory.isUnlocked) 1 else 0
    }

    override fun bindHolderPosition(
            item: DoorLockItem,
            holder: AccessoryViewHolder,
            actionIndex: Int
    ) {
        // Index 1 unlocks and any other index locks, then the updated lock is reported through the
        // listener.
        item.accessory.isUnlocked = actionIndex == 1
        listener.onItemLongPressed(item.accessory)
    }

    override val iconRes: Int
        get() = R.drawable.ic_door

    override fun isForViewType(item: AdapterItem): Boolean {
        return item is DoorLockItem
    }
}
