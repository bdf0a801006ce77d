/*
 * List row for the authorize-all action, with its own local id and visibility.
 */
package com.welravia.mainapp.eventlog.view.adapters

class AuthorizeAllItem(
    private var localId: String = "",
    private var visible: Boolean = true
) : EventLogListItem() {
    override fun getLocalId() = localId

    override fun isVisible() = visible
}
