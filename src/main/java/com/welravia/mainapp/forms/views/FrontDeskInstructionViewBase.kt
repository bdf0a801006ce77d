package com.welravia.mainapp.forms.views

import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2

/**
 * Host of the instruction screens: the type picker, the form, the waiver and the confirmation.
 */
interface FrontDeskInstructionViewBase : BaseView {
    /** Shows the confirmation of the saved instruction. */
    fun showInstructionFragment(instructionId: String)
    fun showTypePicker(selectedType: String? = null)
    /** A type was picked: a new form for it, or back to the form being edited. */
    fun handleFormResult(instructionId: String?, success: Boolean)
    fun showWaiver(instruction: FrontDeskInstruction2, isAlcoholInstruction: Boolean)
    fun updateHomeButton()
}
