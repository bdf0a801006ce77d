/*
 * Drives the device control screen from one repository stream of rooms, keeping the last non-null
 * list so loading and error updates redraw the same items. Each emission first shows the items,
 * then sets the spinner, empty state and empty message from its status. Time and trigger callbacks
 * arrive from the list adapter.
 */
package com.welravia.mainapp.sollarix.presenter

import androidx.lifecycle.Observer
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.sollarix.model.IdentifiedItem
import com.welravia.mainapp.sollarix.model.SollarixControlItem
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.SollarixStatus
import com.welravia.mainapp.sollarix.view.SollarixControlView
import com.welravia.mainapp.sollarix.view.adapters.TimeListener

class SollarixControlPresenter : BasePresenter<SollarixControlView>(), TimeListener {
    /**
     * Last list received; a LOADING or ERROR emission without data keeps it.
     */
    private var items = emptyList<SollarixControlItem>()

    override fun onTimeSet(time: Long) {
        view.setSelectedTime(time)
    }

    override fun onTriggerSelected(device: IdentifiedItem) {
        // When setDeviceValue returns null, nothing is observed; otherwise every result is
        // ignored.
        SollarixRepository.setDeviceValue(device)?.observe(this, Observer { })
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        view.showEmptyMessage(isEmpty = false)
        view.setLoading(true)

        SollarixRepository.getRooms2().observe(this, Observer {
            it.data?.let { items = it }

            view.showItems(items)

            when (it.status) {
                SollarixStatus.LOADING -> {
                    // The spinner shows only while nothing is cached: with 3 items already held, a
                    // reload passes false and keeps them on screen.
                    view.setLoading(items.isEmpty())
                    view.showEmptyState(isEmpty = false)
                    view.showEmptyMessage(isEmpty = false)
                }
                SollarixStatus.ERROR -> {
                    view.setLoading(false)
                    view.showEmptyState(isEmpty = false)
                    // The error text covers the screen only when no items are cached; otherwise
                    // the old items stay and the message stays hidden.
                    view.showEmptyMessage(
                        isEmpty = items.isEmpty(),
                        message = it.error.letIfNotBlank { it } ?: R.string.error_unknown.getString()
                    )
                }
                SollarixStatus.SUCCESS -> {
                    view.setLoading(false)
                    // The no-devices art appears only after a successful load that returned no
                    // rooms.
                    view.showEmptyState(
                        isEmpty = items.isEmpty(),
                        caption = R.string.empty_list_sollarix_title.getString(),
                        message = R.string.empty_list_sollarix_description.getString(),
                        drawable = R.drawable.ic_no_devices
                    )
                    view.showEmptyMessage(isEmpty = false)
                }
                else -> Unit
            }
        })
    }
}
