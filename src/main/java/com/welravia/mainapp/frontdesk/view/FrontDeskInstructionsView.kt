package com.welravia.mainapp.frontdesk.view

import com.alexvasilkov.gestures.animation.ViewPosition
import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2

/**
 * The list of front desk instructions, as FrontDeskInstructionsPresenter drives it.
 */
interface FrontDeskInstructionsView : MvpView {
    fun setLoadingVisible(visible: Boolean)
    fun showMessage(message: String)
    fun showEmptyState(title: String, description: String, imageResId: Int)
    /** Opens the photo viewer. */
    fun showPreviewItems(viewPosition: ViewPosition, items: List<AttachmentItem>)
    fun showInstructions(instructions: List<FrontDeskInstruction2>)
    fun setRefreshing(isRefreshing: Boolean)
    fun onPageSelected(position: Int)
    fun showExpireConfirmation()
    fun setEditable(isEditMode: Boolean)
    /** Opens the instruction's form. */
    fun deleteInstruction(id: String)
    fun setAddEnabled(isEnabled: Boolean)
    fun showInstructionCount(count: Int)
    fun updateNetworkState(isConnected: Boolean)
    /** False: the occupant may add an instruction, so the new-instruction form opens. */
    fun setReadOnly(readOnly: Boolean)
}
