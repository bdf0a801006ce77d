/*
 * Drives a waiver screen for either a front desk instruction or a repair request. On the first
 * view attach it copies the waiver title, description and text from the item's type or category
 * onto the view, then picks the accept control from the waiver type. The view reports typed text
 * or checkbox changes back, and these toggle the submit button. On submit the item is created or
 * updated, depending on isNew, and the view is told which entity id was chosen.
 */
package com.welravia.mainapp.core.presenter

import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.BLWaiverType
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.core.view.interfaces.WaiverView
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.instructions.model.FrontDeskRepository
import com.welravia.mainapp.requests.model.MaintenanceRequestRepository
import com.welravia.mainapp.requests.model.RepairRequest

class WaiverPresenter(private val item: Parcelable?,
                      private val isNew: Boolean) : BasePresenter<WaiverView>() {

    /**
     * A null type, or one matching neither BOOLEAN nor STRING, sets up no accept control, so
     * submit is never shown.
     */
    private fun handleWaiverType(type: Int?) {
        when (type) {
            BLWaiverType.BOOLEAN.value -> viewState.setupListeners()
            BLWaiverType.STRING.value -> viewState.showEditText()
        }
    }

    fun onAcceptTextChanged(s: String?) {
        val trimmed = s?.trim()

        // Surrounding spaces and letter case are ignored; null input compares a null receiver with
        // a non-null string, which gives false, so submit stays hidden.
        val isAccepted = trimmed.equals(R.string.waiver_yes_text.getString(), true)
        viewState.setSubmitVisible(isAccepted)
    }

    fun onAcceptedChanged(isChecked: Boolean) {
        viewState.setSubmitVisible(isChecked)
    }

    fun submit(quickAdd: Boolean) {
        when (item) {
            is FrontDeskInstruction2 -> {
                if (quickAdd) {
                    getFirebaseAnalytics().logBlEvent("Quick_Add_Instruction")
                }
                // For instructions the view is told only in the repository callback, after the
                // create or update finishes.
                if (isNew) FrontDeskRepository.createInstruction(item) { viewState.onEntityChosen(item.id) }
                else FrontDeskRepository.updateFrontDeskInstruction(item) { viewState.onEntityChosen(item.id) }
            }
            is RepairRequest -> {
                if (quickAdd) {
                    getFirebaseAnalytics().logBlEvent("Quick_Add_Repair_Request")
                }
                if (isNew) MaintenanceRequestRepository.createRequest(item)
                else MaintenanceRequestRepository.updateRequest(item)
                // For repair requests the view is told right after the repository call returns,
                // without waiting on any callback.
                viewState.onEntityChosen(item.id)
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Assigned once in each branch; any other item type returns early, so nothing is shown and
        // no control is set up.
        val type: Int?
        when (item) {
            is FrontDeskInstruction2 -> {
                val it = item.type

                // A missing type leaves the title, description and waiver text empty instead of
                // null.
                viewState.setActivityTitle(it?.name ?: "")
                viewState.showTitle(it?.description ?: "")
                viewState.showWaiverText(it?.waiverText ?: "")

                type = it?.waiverType
            }
            is RepairRequest -> {
                val it = item.category

                viewState.setActivityTitle(it?.name ?: "")
                viewState.showTitle(it?.description ?: "")
                viewState.showWaiverText(it?.waiverText ?: "")

                type = it?.waiverType
            }
            else -> return
        }

        handleWaiverType(type)
    }
}
