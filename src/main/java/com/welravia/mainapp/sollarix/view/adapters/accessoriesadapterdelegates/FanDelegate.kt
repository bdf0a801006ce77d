/*
 * Shows fan rows with the fan icon and the seek bar from AccessorySeekBarDelegate. It keeps the
 * default isAdjustable, so a fan that is selected and switched on shows its seek bar.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Fan
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem
import com.welravia.mainapp.sollarix.view.adapters.ItemSelectionListener

class FanDelegate(listener: ItemSelectionListener, itemProvider: ItemProvider<FanItem>) :
    AccessorySeekBarDelegate<Fan, FanItem>(listener, itemProvider) {

    override val iconRes: Int
        get() = R.drawable.ic_fan

    override fun isForViewType(item: AdapterItem): Boolean {
        return item is FanItem
    }
}
