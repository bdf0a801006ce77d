/*
 * Forwards startMapActivity to attached views through CommandViewState's once, keyed by the
 * method's name.
 */
package com.welravia.mainapp.direction.view

import com.welravia.mainapp.mvp.states.CommandViewState

/** View state of the directions dialog. */
class DirectionViewState : CommandViewState<DirectionView>(), DirectionView {
    override fun startMapActivity(address: String?) = once("startMapActivity") { it.startMapActivity(address) }
}
