package com.welravia.mainapp.core.view.viewcontrollers.fragments

import androidx.annotation.StringRes
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * A fragment with a title, shown as a page of a BaseTabsFragment or on its own.
 */
abstract class BaseFragment2<T : BaseView> : BaseFragment<T>() {

    @get:StringRes
    abstract val titleRes: Int

    /** Read from the application's resources, so a tab title is known before the page attaches. */
    val title: String
        get() = titleRes.getString()

    open fun hasParentFragment(): Boolean = parentFragment != null
}
