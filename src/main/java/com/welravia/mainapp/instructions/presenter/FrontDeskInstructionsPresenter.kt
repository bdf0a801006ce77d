/*
 * Drives the instruction list screen by combining the instructions stream with the types stream.
 * Each emission re-renders either the list or an empty state, enables adding only while some type
 * is active, and updates the count. Network state is forwarded to the view on the main thread
 * alongside this. Expiring is a two-step flow. selectInstruction stores the item and asks for
 * confirmation, then expireSelectedInstruction or clearSelection ends the selection.
 */
package com.welravia.mainapp.instructions.presenter

import android.view.View
import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.NetworkMonitor
import com.welravia.mainapp.core.utils.getEndOfYesterday
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.frontdesk.view.FrontDeskInstructionsView
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType
import com.welravia.mainapp.instructions.model.FrontDeskRepository
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

class FrontDeskInstructionsPresenter : BasePresenter<FrontDeskInstructionsView>() {

    private var selectedInstruction: FrontDeskInstruction2? = null


    /**
     * Does nothing when the instruction has no photo; a photo without an image URL is passed on
     * with "".
     */
    fun showPhotoViewer(sourceView: View, instruction: FrontDeskInstruction2) {
        instruction.photo?.let {
            val from = ViewPosition.from(sourceView)
            view().showPreviewItems(from, listOf(AttachmentItem(it.imageUrl ?: "", null)))
        }
    }

    fun selectInstruction(instruction: FrontDeskInstruction2) {
        selectedInstruction = instruction
        view().showExpireConfirmation()
    }

    /**
     * Forwards only the instruction's localId to the view's deleteInstruction.
     */
    fun openInstruction(instruction: FrontDeskInstruction2) {
        view().deleteInstruction(instruction.localId)
    }

    override fun onStart() {
        super.onStart()
        loadData()
    }

    fun clearSelection() {
        selectedInstruction = null
    }

    private fun loadData() {
        // combineLatest emits nothing until both streams have emitted once, then re-emits with the
        // latest pair whenever either changes.
        val instructionsDisposable = Flowable.combineLatest(FrontDeskRepository.instance.observeFrontDeskInstructions(),
                FrontDeskRepository.instance.observeFrontDeskInstructionTypes(),
                InstructionsTypesCombiner)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.instructions.isEmpty()) {
                        val description = when {
                            // An empty list gets a description saying whether adding is possible,
                            // based on whether any type is active.
                            it.isAnyTypeActive -> R.string.empty_list_instructions_description.getString()
                            else -> R.string.empty_list_instructions_description_add_disabled.getString()
                        }
                        view().showEmptyState(R.string.empty_list_instructions_title.getString(), description, R.drawable.ic_no_instructions)
                    } else {
                        view().showInstructions(it.instructions)
                    }
                    view().setAddEnabled(it.isAnyTypeActive)
                    view().showInstructionCount(it.instructions.size)
                }

        val networkDisposable = NetworkMonitor.networkFlowable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NetworkStateConsumer(view()::updateNetworkState))

        addDisposables(instructionsDisposable, networkDisposable)
    }

    /**
     * Expiring sets the date to the end of yesterday on the selected instance itself, then saves
     * it as a change of the stored instruction. The selection is cleared whether or not one was set.
     */
    fun expireSelectedInstruction() {
        selectedInstruction?.let {
            it.expirationDate = getEndOfYesterday()
            FrontDeskRepository.instance.updateFrontDeskInstruction(it)
        }
        selectedInstruction = null
    }

    private object InstructionsTypesCombiner : BiFunction<List<FrontDeskInstruction2>, List<FrontDeskInstructionType>, InstructionsState> {
        /**
         * With no types, any returns false, so adding is disabled.
         */
        override fun apply(t1: List<FrontDeskInstruction2>, t2: List<FrontDeskInstructionType>): InstructionsState =
                InstructionsState(t1, t2.any { it.isActive })
    }

    private class InstructionsState(val instructions: List<FrontDeskInstruction2>, val isAnyTypeActive: Boolean)

    /**
     * Does nothing when there is no current occupant. A restricted occupant gets a message, chosen
     * by whether they are read-only. Any other occupant has read-only mode turned off.
     */
    fun checkOccupantAccess() {
        UnitLookupRepository.instance.getCurrentOccupant()?.let {
            when {
                it.isRestricted -> {
                    view().showMessage(when {
                        !it.isReadOnly -> R.string.error_message_staff_access.getString()
                        else -> R.string.error_message_read_only_access.getString()
                    })
                }
                else -> view().setReadOnly(false)
            }
        }
    }
}
