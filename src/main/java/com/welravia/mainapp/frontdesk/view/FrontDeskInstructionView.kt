package com.welravia.mainapp.frontdesk.view

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import java.util.Date

/**
 * The form of one front desk instruction, as FrontDeskInstructionPresenter drives it.
 */
interface FrontDeskInstructionView : MvpView {
    fun setTitle(title: String)
    /** Saves the form. */
    fun loadInitialState()
    fun showProgress(isVisible: Boolean)
    fun showInstructionPhoto(photoPath: String?, canDelete: Boolean)
    fun setInstructionText(text: CharSequence?)
    fun setStartDate(dateText: String)
    fun setType(text: String?)
    fun setExpiresDate(text: String?)
    fun setInstructionTypeComments(title: String?, text: String?)
    fun showStaffMessage(text: String)
    /** Opens the type picker with this type selected. */
    fun onTypeSelected(id: String?)
    /** Hands the instruction to its waiver before it is saved. */
    fun showInstruction(instructionItem: FrontDeskInstruction2, isTypeActive: Boolean)
    fun showMessageDialog(message: String)
    fun showStartDatePicker(currentStartDate: Date, minDate: Date)
    fun openExpirationDatePicker(isExpirationDateRequired: Boolean, currentDate: Date, expirationDate: Date?, maxExpirationDate: Date?)
    /** The instruction was saved: shows its confirmation. */
    fun deleteInstruction(instructionId: String)
    /** Nothing can be changed or saved. */
    fun setReadOnly()
    fun setSaveEnabled(isEnabled: Boolean)
}
