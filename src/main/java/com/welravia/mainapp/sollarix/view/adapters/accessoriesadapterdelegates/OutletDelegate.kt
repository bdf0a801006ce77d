/*
 * Shows outlet rows with the outlet icon. It extends BaseAccessoryDelegate directly rather than
 * AccessorySeekBarDelegate, so outlets get the base row behaviour and no seek bar.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Outlet
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem
import com.welravia.mainapp.sollarix.view.adapters.ItemSelectionListener

class OutletDelegate(listener: ItemSelectionListener, itemProvider: ItemProvider<OutletItem>) :
    BaseAccessoryDelegate<Outlet, OutletItem>(listener, itemProvider) {

    override val iconRes: Int
        get() = R.drawable.ic_outlet

    override fun isForViewType(item: AdapterItem): Boolean {
        return item is OutletItem
    }
}
