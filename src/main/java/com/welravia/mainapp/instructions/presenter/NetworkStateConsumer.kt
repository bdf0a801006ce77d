/*
 * Adapts a Boolean callback into an RxJava Consumer, here used for network state.
 */
package com.welravia.mainapp.instructions.presenter

import io.reactivex.functions.Consumer

internal class NetworkStateConsumer(private val callback: (Boolean) -> Unit) : Consumer<Boolean> {
    override fun accept(t: Boolean) = callback(t)
}
