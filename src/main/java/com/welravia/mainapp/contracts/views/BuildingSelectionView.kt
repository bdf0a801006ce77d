package com.welravia.mainapp.contracts.views

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The building selection activity, host of the building list.
 */
interface BuildingSelectionView : BaseView {
    fun goBack()
    fun goHome()
}
