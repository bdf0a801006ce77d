/*
 * Edits one routine in place: name and description changes are written straight into the routine
 * object, and the save button follows whether the name is blank. save() sends the routine to the
 * repository and closes the view once the result reports success.
 */
package com.welravia.mainapp.sollarix.presenter

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.SollarixRoutine
import com.welravia.mainapp.sollarix.view.SollarixRoutineDescriptionView

class RoutineEditPresenter(private val routine: SollarixRoutine) : BasePresenter<SollarixRoutineDescriptionView>() {

    private fun updateSaveEnabled() {
        // A name made only of spaces counts as blank, so it keeps saving disabled.
        view.setSaveEnabled(!routine.name.isBlank())
    }

    override fun onStart() {
        super.onStart()
        view.populate(routine.name, routine.description)
        updateSaveEnabled()
    }

    fun setName(name: String) {
        routine.name = name
        updateSaveEnabled()
    }

    fun setDescription(description: String) {
        routine.description = description
    }

    fun save() {
        view.showProgress(R.string.login_progress_dialog_message.getString())

        // An id of -1 marks a routine not yet stored, so it is created; any other id updates the
        // stored one.
        val result = if (routine.id == -1L) {
            SollarixRepository.createRoutine(routine)
        } else {
            SollarixRepository.updateRoutine(routine)
        }

        result.observe(this) {
            view.hideProgress()

            // A null or false result falls through to the error branch, and the view stays open.
            if (it.data == true) {
                view.finish()
            } else {
                view.showError(it.message ?: R.string.error_unknown.getString())
            }
        }
    }
}
