package com.welravia.mainapp.profile.presenter

import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.profile.model.PickerItem
import com.welravia.mainapp.profile.view.PickerView

/**
 * Base presenter for updating the item identified by [updatedItemId].
 */
abstract class ItemUpdatePresenter(protected val updatedItemId: String) : BasePresenter<PickerView>() {

    /**
     * Subclasses decide how the chosen item is applied to the item being updated.
     */
    abstract fun onItemUpdated(updatedObject: PickerItem)
}
