package com.welravia.mainapp.core.presenter

import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.BLWaiverType
import com.welravia.mainapp.core.utils.firebaseAnalytics
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.core.view.mvp.WaiverView
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.instructions.model.FrontDeskRepository
import com.welravia.mainapp.requests.model.MaintenanceRequestRepository
import com.welravia.mainapp.requests.model.RepairRequest

/**
 * item must be a FrontDeskInstruction2 or a RepairRequest; for any other type, submit does nothing
 * and no waiver content is shown.
 */
class WaiverPresenter(private val item: Parcelable,
                      private val isNew: Boolean) : BasePresenter<WaiverView>() {

    /**
     * A null or unrecognised type shows neither the checkbox nor the text waiver.
     */
    private fun handleWaiverType(type: Int?) {
        when (type) {
            BLWaiverType.BOOLEAN.value -> viewState.showCheckboxWaiver()
            BLWaiverType.STRING.value -> viewState.showTextWaiver()
        }
    }

    fun onAcceptTextChanged(s: String?) {
        val trimmed = s?.trim()

        // Trimmed, case-insensitive match, so " YES " counts if the resource reads "yes". Null
        // input never matches.
        val isAccepted = trimmed.equals(getString(R.string.waiver_yes_text), true)
        viewState.setAccepted(isAccepted)
    }

    fun onAcceptedChanged(isChecked: Boolean) {
        viewState.setAccepted(isChecked)
    }

    fun submit(quickAdd: Boolean) {
        when (item) {
            is FrontDeskInstruction2 -> {
                if (quickAdd) {
                    logBlEvent(firebaseAnalytics, "Quick_Add_Instruction")
                }
                // Instructions report submission from the repository callback.
                if (isNew) FrontDeskRepository.instance.createInstruction(item) { viewState.onWaiverSubmitted(item.id) }
                else FrontDeskRepository.instance.updateInstruction(item) { viewState.onWaiverSubmitted(item.id) }
            }
            is RepairRequest -> {
                if (quickAdd) {
                    logBlEvent(firebaseAnalytics, "Quick_Add_Repair_Request")
                }
                if (isNew) MaintenanceRequestRepository.instance.createRequest(item)
                else MaintenanceRequestRepository.instance.updateRequest(item)
                // Requests report submission right after the repository call, without waiting for
                // it to finish.
                viewState.onWaiverSubmitted(item.id)
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val type: Int?
        when (item) {
            is FrontDeskInstruction2 -> {
                val it = item.type

                // A missing type leaves title, subtitle and body empty and no waiver control
                // shown.
                viewState.setTitle(it?.name ?: "")
                viewState.setSubtitle(it?.description ?: "")
                viewState.setBody(it?.waiverText ?: "")

                type = it?.typeId
            }
            is RepairRequest -> {
                val it = item.category

                viewState.setTitle(it?.name ?: "")
                viewState.setSubtitle(it?.description ?: "")
                viewState.setBody(it?.waiverText ?: "")

                type = it?.typeId
            }
            else -> return
        }

        handleWaiverType(type)
    }
}
