/*
 * Edits a routine's name and description and saves them through a presenter built from the routine
 * passed in the arguments. Text changes in both fields are forwarded to the presenter as strings.
 * The presenter drives the screen back through populate, setSaveEnabled, showError, the progress
 * methods and finish, which asks the host to navigate back. Progress is shown as a non-cancelable
 * dialog in the child fragment manager under a fixed tag, and both showing and hiding look it up
 * by that tag.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ProgressDialogFragment
import com.welravia.mainapp.sollarix.model.SollarixRoutine
import com.welravia.mainapp.sollarix.presenter.RoutineEditPresenter
import com.welravia.mainapp.sollarix.view.SollarixRoutineDescriptionNavigator
import com.welravia.mainapp.sollarix.view.SollarixRoutineDescriptionView
import kotlinx.android.synthetic.main.fragment_sollarix_routine_description.*

class SollarixRoutineDescriptionFragment : BaseFragment<SollarixRoutineDescriptionNavigator>(), SollarixRoutineDescriptionView {

    @InjectPresenter
    lateinit var presenter: RoutineEditPresenter

    // Throws IllegalArgumentException when the routine argument is absent, so the fragment must be
    // created through newInstance.
    @ProvidePresenter
    fun createPresenter(): RoutineEditPresenter =
        RoutineEditPresenter(routine = arguments?.getParcelable<SollarixRoutine>(ROUTINE_ARG) ?: throw IllegalArgumentException("Routine cannot be null"))

    override val viewClass: Class<SollarixRoutineDescriptionNavigator> =
        SollarixRoutineDescriptionNavigator::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sollarix_routine_description, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save, menu)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        routineName.addTextChangedListener(TextChangeListener {
            // A null Editable is sent to the presenter as an empty string, so the presenter always
            // receives a non-null name.
            presenter.setName(it?.toString() ?: "")
        })

        routineDescription.addTextChangedListener(TextChangeListener {
            presenter.setDescription(it?.toString() ?: "")
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.setTitle(R.string.sollarix_routine_name_routine)
    }

    // setMenuVisibility hides or shows this fragment's save item without rebuilding the menu.
    override fun setSaveEnabled(isEnabled: Boolean) {
        setMenuVisibility(isEnabled)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_item_save -> {
            presenter.save()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // setText fires the text watchers added in onViewCreated, so populated values flow back into
    // setName and setDescription. A null description is shown as an empty field.
    override fun populate(name: String, description: String?) {
        routineName.setText(name)
        routineDescription.setText(description)
    }

    override fun finish() {
        hostView?.navigateBack()
    }

    override fun showError(errorMessage: String) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()

    }

    // The early return stops a second dialog from stacking when progress is requested while one is
    // already shown.
    override fun showProgress(progressMessage: String) {
        if (childFragmentManager.findFragmentByTag("ProgressDialogFragment") is DialogFragment) {
            return
        }
        val progress = ProgressDialogFragment.newInstance(progressMessage)
        // Because the dialog is not cancelable, the user cannot dismiss it, and only hideProgress
        // removes it.
        progress.isCancelable = false
        progress.show(childFragmentManager, "ProgressDialogFragment")
    }

    // The safe cast makes this a no-op when no progress dialog is currently shown.
    override fun hideProgress() {
        (childFragmentManager.findFragmentByTag("ProgressDialogFragment") as? DialogFragment)?.dismiss()
    }

    companion object {
        private val TAG = SollarixRoutineDescriptionFragment::class.java.simpleName

        private const val ROUTINE_ARG = "routine_arg"

        fun getLogTag(): String = TAG

        fun newInstance(routine: SollarixRoutine) = SollarixRoutineDescriptionFragment().apply {
            arguments = bundleOf(
                ROUTINE_ARG to routine
            )
        }
    }
}
