package com.welravia.mainapp.core.view.interfaces

/**
 * Host of a form step, told the id of the entity the step saved.
 */
interface FormActivityListener : BaseView {
    fun onEntityChosen(id: String)
}
