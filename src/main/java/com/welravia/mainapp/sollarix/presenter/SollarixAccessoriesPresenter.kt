/*
 * Lets the user tick accessories grouped by room and sends the ticked ones back as a local
 * broadcast. Groups arrive from the repository once the view first attaches, and excludedDevices
 * is passed to that query as a set. Check and long-press callbacks change selectedIds or groups,
 * then redraw through showAccessories. onSaveClicked turns the ids back into items, broadcasts
 * them and closes the screen.
 */
package com.welravia.mainapp.sollarix.presenter

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.first
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.sollarix.model.AccessoryGroup
import com.welravia.mainapp.sollarix.model.IotaItem
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.view.AccessoriesScreen
import com.welravia.mainapp.sollarix.view.adapters.ItemSelectionListener

class SollarixAccessoriesPresenter(
    private val excludedDevices: LongArray
) : BasePresenter<AccessoriesScreen>(), ItemSelectionListener {
    /**
     * Replaced whole by each repository emission, while long presses edit its accessory lists in
     * place.
     */
    private var groups: List<AccessoryGroup> = emptyList()

    /**
     * Holds ids rather than items, so a tick survives a reload of groups as long as that id still
     * appears.
     */
    private val selectedIds = mutableSetOf<Long>()

    private fun showAccessories() {
        view.setAccessories(
            groups.map { it.copy() },
            selectedIds = selectedIds
        )
    }

    override fun onItemChecked(accessory: IotaItem, isChecked: Boolean) {
        if (isChecked) {
            selectedIds.add(accessory.id)
        } else {
            selectedIds.remove(accessory.id)
        }

        showAccessories()
    }

    override fun onItemLongPressed(accessory: IotaItem) {
        groups.forEach {
            // Puts the pressed item at the same position in every group that lists its id, so list
            // order is kept; groups without the id are left alone.
            val indexToUpdate = it.accessories.indexOfFirst { it.id == accessory.id }
            if (indexToUpdate != -1) {
                it.accessories.removeAt(indexToUpdate)
                it.accessories.add(indexToUpdate, accessory)
            }
        }

        showAccessories()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        SollarixRepository.getRoomsWithAccessories(excludedDevices.toSet()).first().observe(this, Observer {
            groups = it
            showAccessories()
        })
    }

    fun onSaveClicked() {
        // An empty selection sends nothing, but finish below runs either way.
        if (selectedIds.isNotEmpty()) {
            // An id that no longer appears in any group contributes no item here.
            val allIotaItems = groups.flatMap { it.accessories }

            allIotaItems.filter {
                it.id in selectedIds
            }.letIfNotEmpty {
                // This action and the extra key must match what SollarixRoutineDetailsPresenter
                // listens for and reads.
                val resultIntent = Intent("com.welravia.clancyquay.sollarix_accessories_picked").apply {
                    putParcelableArrayListExtra("key_selected_accessories", ArrayList(it))
                }

                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(resultIntent)
            }
        }

        view.finish()
    }
}
