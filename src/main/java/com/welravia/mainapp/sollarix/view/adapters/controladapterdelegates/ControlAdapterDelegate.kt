package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import com.welravia.mainapp.sollarix.model.Dimmable
import com.welravia.mainapp.sollarix.model.IdentifiedItem
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2

/**
 * S must be both IdentifiedItem and Dimmable, so model offers both.
 */
interface ControlAdapterDelegate<S> : AdapterItem2 where S : IdentifiedItem, S : Dimmable {
    val model: S
}
