/*
 * Shows the routines list together with a progress bar, an error line, an empty-state panel and an
 * add button, all from one inflated layout. SollarixRoutinesPresenter feeds it through
 * setRoutines, setLoading, showError and setEmptyState, and the adapter sends row actions to the
 * same presenter. Adding and opening routines are handed to the SollarixTabsViewModel host.
 * Deleting asks for confirmation in a dialog before the presenter is called.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.sollarix.model.SollarixRoutine
import com.welravia.mainapp.sollarix.presenter.SollarixRoutinesPresenter
import com.welravia.mainapp.sollarix.view.SollarixRoutinesView
import com.welravia.mainapp.sollarix.view.SollarixTabsViewModel
import com.welravia.mainapp.sollarix.view.adapters.SollarixRoutinesAdapter

/**
 * The routines tab: turn a routine on or off, edit or delete it, or add one.
 */
class SollarixRoutinesFragment : BaseFragment2<SollarixTabsViewModel>(), SollarixRoutinesView {

    override val viewClass = SollarixTabsViewModel::class.java

    /**
     * String resource id of this tab's title.
     */
    override val titleRes: Int = R.string.sollarix_tab_routines

    lateinit var presenter: SollarixRoutinesPresenter

    private lateinit var adapter: SollarixRoutinesAdapter

    companion object {
        fun newInstance() = SollarixRoutinesFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // presenter must be assigned before onCreate, because the adapter captures it here.
        adapter = SollarixRoutinesAdapter(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sollarix_list_empty_plus, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The add button only reports the tap to the presenter; opening the editor happens through
        // openRoutineEditor.
        view.findViewById<FloatingActionButton>(R.id.plusButton).setOnClickListener { presenter.onAddClicked() }
    }

    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    override fun showError(show: Boolean, message: String?) {
        // view is null before onCreateView and after onDestroyView, so calls in that span are
        // ignored; the text is set even when hidden, and a null message clears it.
        view?.findViewById<TextView>(R.id.error)?.apply {
            visibility = if (show) View.VISIBLE else View.GONE
            text = message
        }
    }

    override fun setLoading(loading: Boolean) {
        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun setRoutines(routines: List<SollarixRoutine>) {
        // toList makes a new list object, so later changes to the caller's list cannot reach the
        // list the adapter holds.
        adapter.submitList(routines.toList())
    }

    override fun setEmptyState(isEmpty: Boolean, title: String?, description: String?) {
        // The early return means the three lookups below run only while a view exists.
        val view = view ?: return
        view.findViewById<TextView>(R.id.emptyListTitle).text = title
        view.findViewById<TextView>(R.id.emptyListDescription).text = description
        view.findViewById<ConstraintLayout>(R.id.emptyListView).visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    override fun openRoutineEditor() {
        hostView?.openRoutineDetails()
    }

    override fun openRoutine(routineId: Long) {
        hostView?.openRoutine(routineId)
    }

    override fun confirmDelete(routineId: Long) {
        // The positive button deletes the routineId captured here; Cancel only dismisses the
        // dialog and never reaches the presenter.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.sollarix_delete_routine)
            .setPositiveButton(R.string.sollarix_delete) { _, _ -> presenter.deleteRoutine(routineId) }
            .setNegativeButton(R.string.sollarix_cancel, null)
            .show()
    }
}
