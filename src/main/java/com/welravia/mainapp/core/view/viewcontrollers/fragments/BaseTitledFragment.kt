package com.welravia.mainapp.core.view.viewcontrollers.fragments

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * A titled fragment page; the title comes from [titleRes].
 */
abstract class BaseTitledFragment<T : BaseView> : BaseFragment2<T>()
