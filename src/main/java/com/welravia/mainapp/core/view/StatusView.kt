package com.welravia.mainapp.core.view

import com.arellomobile.mvp.MvpView

/**
 * A screen that shows whether the network is reachable.
 */
interface StatusView : MvpView {
    fun updateNetworkState(isConnected: Boolean)
}
