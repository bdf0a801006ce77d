package com.welravia.mainapp.core.view.interfaces

/**
 * View contract of the waiver step, driven by WaiverPresenter.
 */
interface WaiverView : BaseView {
    fun setActivityTitle(title: String)
    fun setSubmitVisible(visible: Boolean)
    fun showTitle(title: String)
    fun showWaiverText(text: String)
    fun onEntityChosen(entityId: String)
    fun showEditText()
    fun setupListeners()
}
