/*
 * Wraps a Lock as a list item whose model returns that same Lock.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import com.welravia.mainapp.sollarix.model.Lock

class LockItem(private val device: Lock) : ControlAdapterDelegate<Lock> {
    override val model: Lock
        get() = device
}
