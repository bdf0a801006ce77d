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

    override fun getActionLabels(): Array<String> {
        val lock = getString(R.string.sollarix_scene_action_lock)
        val unlock = getString(R.string.sollarix_scene_action_unlock)
        return arrayOf(
                lock,
                unlock
        )
    }

    /**
     * Index 0 stands for unlocked and 1 for locked; this must stay in step with applyAction.
     */
    override fun getActionIndex(item: DoorLockItem): Int {
        return if (!item.accessory.isUnlocked) 1 else 0
    }

    /**
     * Does not call super: it sets the lock state and reports the accessory straight away.
     */
    override fun applyAction(
            item: DoorLockItem,
            holder: AccessoryViewHolder,
            actionIndex: Int
    ) {
        item.accessory.isUnlocked = actionIndex == 0
        listener.onItemLongPressed(item.accessory)
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_door
    }

    override fun matches(item: AdapterItem): Boolean {
        return item is DoorLockItem
    }
}
