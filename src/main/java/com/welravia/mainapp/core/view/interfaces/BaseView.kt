package com.welravia.mainapp.core.view.interfaces

import com.arellomobile.mvp.MvpView

/**
 * Marker contract of every host a BaseFragment talks to. The view states implement no member of
 * it, so it declares none.
 */
interface BaseView : MvpView
