package com.welravia.mainapp.profile.view

import androidx.annotation.StringRes
import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.profile.model.PickerItem

/** A list of phone number types or country codes to pick one from. */
interface PickerView : MvpView {
    fun setTitle(@StringRes title: Int)
    fun showItems(items: List<PickerItem>)
    fun close()
}
