/*
 * Builds the row list for a guest access screen from one guest's access and the available access
 * locations, and hands it to the list adapter. The two update methods only store data, so
 * buildItems must run afterwards before anything changes on screen. Rows are drawn by three
 * delegates registered in the public constructor, and the switch delegate reads its rows back
 * through an inner provider.
 */
package com.welravia.mainapp.sollarix.view.adapters

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.adapters.delegateadapter.BaseListAdapter
import com.welravia.mainapp.core.view.adapters.delegateadapter.DelegatesManager
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.AccessLocation
import com.welravia.mainapp.sollarix.model.GuestAccess
import com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate.AccessDetailsAdapterDelegate
import com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate.AccessDetailsItem
import com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate.AccessSwitchItem
import com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate.BaseAccessLocationSwitchAdapterDelegate
import com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate.SectionAdapterDelegate
import com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate.SectionItem

/**
 * Both fields start as null and are filled later through the update methods, so every read in
 * buildItems has to handle null.
 */
class GuestAccessAdapter private constructor(
    private var guestAccess: GuestAccess?,
    private var accessLocations: List<AccessLocation>?
) : BaseListAdapter<GuestAccessAdapterItem>(DelegatesManager()) {


    /**
     * Registers one delegate per row type, and passes the shared listener to the switch and
     * details rows.
     */
    constructor(listener: ControlListener) : this(null, null) {
        delegatesManager.addDelegates(
            SectionAdapterDelegate(),
            BaseAccessLocationSwitchAdapterDelegate(listener, AccessItemProvider()),
            AccessDetailsAdapterDelegate(listener),
        )
    }

    /**
     * Only stores the value; call buildItems to rebuild and submit the rows.
     */
    fun updateGuestAccess(guestAccess: GuestAccess?) {
        this.guestAccess = guestAccess
    }

    fun updateAccessLocations(accessLocations: List<AccessLocation>?) {
        this.accessLocations = accessLocations
    }

    /**
     * Gives the switch delegate the row at a given position of the current list, cast to the type
     * that delegate expects.
     */
    private inner class AccessItemProvider<T : GuestAccessAdapterItem> : ItemProvider<T> {
        override fun getItem(position: Int): T {
            return this@GuestAccessAdapter.getItem(position) as T
        }
    }


    /**
     * Order of rows: share-access header, one switch per location, details header, then the
     * details row if a guest is set. Both headers are added even when both fields are null.
     */
    fun buildItems() {
        buildList<GuestAccessAdapterItem> {
            this.add(
                SectionItem(
                    R.string.sollarix_new_guest_share_access_to_section.getString(),
                )
            )

            accessLocations?.forEach {
                // A location counts as enabled when the guest's own locations hold one with the
                // same id. For example, locations with ids 1 and 2 and a guest holding id 2 give
                // switches off, on. With no guest, every switch is off.
                val enabled = guestAccess?.accessLocations?.any { l -> l.id == it.id } ?: false
                add(
                    AccessSwitchItem(
                        it,
                        enabled,
                        0
                    )
                )
            }


            this.add(
                SectionItem(
                    R.string.sollarix_new_guest_access_details_section.getString(),
                )
            )

            // The details row appears only when a guest access is present.
            guestAccess?.let {
                this.add(
                    AccessDetailsItem(
                        guestAccess = it
                    )
                )
            }


        }.let { submitList(it) }
    }

}
