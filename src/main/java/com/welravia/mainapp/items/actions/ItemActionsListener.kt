/*
 * Callbacks through which Home's request and instruction rows hand ids to their host view.
 */
package com.welravia.mainapp.items.actions

import com.welravia.mainapp.core.view.interfaces.BaseView

/** Home's request and instruction item actions. */
interface ItemActionsListener : BaseView {
    fun openRepairRequestForm(requestId: String)
    fun onUserRequestRequestId(requestId: String)
    fun openFrontDeskInstruction(id: String)
}
