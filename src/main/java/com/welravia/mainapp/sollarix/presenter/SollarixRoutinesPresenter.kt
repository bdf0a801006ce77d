/*
 * Shows the routine list by observing the repository's routines LiveData and mapping each result's
 * status onto loading, empty and error states. The last non-null data is kept in routines, so a
 * loading or error result without data still shows the previous list. Item callbacks arrive
 * through UnitListener and either call the repository or ask the view to navigate or confirm.
 */
package com.welravia.mainapp.sollarix.presenter

import androidx.lifecycle.Observer
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.SollarixRoutine
import com.welravia.mainapp.sollarix.model.SollarixStatus
import com.welravia.mainapp.sollarix.view.SollarixRoutinesView
import com.welravia.mainapp.sollarix.view.adapters.UnitListener

class SollarixRoutinesPresenter : BasePresenter<SollarixRoutinesView>(), UnitListener {

    private var routines: List<SollarixRoutine> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showError(false)
        viewState.setLoading(true)
        // The presenter is the lifecycle owner, so emissions are no longer delivered once its
        // lifecycle is destroyed.
        SollarixRepository.getRoutines().observe(this, Observer { result ->
            result.data?.let {
                routines = it
            }
            viewState.setRoutines(routines)
            when (result.status) {
                SollarixStatus.LOADING -> {
                    // The full-screen spinner shows only when nothing is cached; a refresh over an
                    // existing list keeps the list visible.
                    viewState.setLoading(routines.isEmpty())
                    viewState.setEmptyState(false)
                    viewState.showError(false)
                }
                SollarixStatus.ERROR -> {
                    viewState.setLoading(false)
                    viewState.setEmptyState(false)
                    // The error screen appears only over an empty list, and when letIfNotBlank
                    // yields null the message falls back to error_unknown.
                    viewState.showError(
                        routines.isEmpty(),
                        result.error.letIfNotBlank {
                            it
                        } ?: R.string.error_unknown.getString()
                    )
                }
                SollarixStatus.SUCCESS -> {
                    viewState.setLoading(false)
                    // The empty state, with its title and description, shows only when a
                    // successful load has no routines.
                    viewState.setEmptyState(
                        routines.isEmpty(), R.string.empty_list_sollarix_routine_title.getString(),
                        R.string.empty_list_sollarix_routine_description.getString()
                    )
                    viewState.showError(false)
                }
            }
        })
    }

    fun onAddClicked() {
        viewState.openRoutineEditor()
    }

    override fun onUnitAdded(routine: SollarixRoutine) {
        // Sends the routine's id and current isActive flag; the no-op observer subscribes but
        // ignores the result, so this presenter's list changes only through the routines LiveData.
        SollarixRepository.toggleRoutine2(routine.id, routine.isActive).observe(this, Observer { })
    }

    override fun onUnitRemoved(routine: SollarixRoutine) {
        // Removal only asks for confirmation; the actual delete goes through deleteRoutine.
        viewState.confirmDelete(routine.id)
    }

    override fun onUnitChanged(routine: SollarixRoutine) {
        viewState.openRoutine(routine.id)
    }

    /**
     * Carries out the delete that the confirmation asks for; its result is ignored here too.
     */
    fun deleteRoutine(routineId: Long) {
        SollarixRepository.deleteRoutine2(routineId).observe(this, Observer { })
    }
}
