/*
 * Shows light rows with the light icon and a percent seek bar. The seek bar appears only for
 * lights whose type is ADJUSTABLE, so other lights keep it hidden even when they are selected and
 * switched on.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Light
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem
import com.welravia.mainapp.sollarix.view.adapters.ItemSelectionListener

class LightDelegate(listener: ItemSelectionListener, itemProvider: ItemProvider<LightItem>) :
    AccessorySeekBarDelegate<Light, LightItem>(listener, itemProvider) {

    override val iconRes: Int
        get() = R.drawable.ic_light

    override fun isAdjustable(item: LightItem): Boolean {
        return item.accessory.type == Light.Type.ADJUSTABLE
    }

    override fun isForViewType(item: AdapterItem): Boolean {
        return item is LightItem
    }
}
