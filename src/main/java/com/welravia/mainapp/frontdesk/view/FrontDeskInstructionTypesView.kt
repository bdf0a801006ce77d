package com.welravia.mainapp.frontdesk.view

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType

/**
 * The instruction type picker, as FrontDeskInstructionTypesPresenter drives it.
 */
interface FrontDeskInstructionTypesView : MvpView {
    fun showTypes(types: List<FrontDeskInstructionType>)
    fun setSelectTypeTitle()
    /** A type was picked. */
    fun onTypeQueryChanged(query: String?)
}
