/*
 * Shows the routine being edited as a list and passes its actions on to the host activity.
 * SollarixRoutineDetailsPresenter is built from the routine id in the arguments and drives the
 * screen: showRoutine fills the SollarixRoutineDetailsAdapter, setSaveEnabled controls the Save
 * item, and Save calls publishRoutine. The presenter can then call publish to pass the routine to
 * the activity. Several callbacks cast the activity to a listener interface and do nothing if the
 * activity does not implement it.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.sollarix.model.SollarixRoutine
import com.welravia.mainapp.sollarix.presenter.SollarixRoutineDetailsPresenter
import com.welravia.mainapp.sollarix.view.RoutineDescriptionListener
import com.welravia.mainapp.sollarix.view.RoutineDeviceListener
import com.welravia.mainapp.sollarix.view.RoutineTriggerListener
import com.welravia.mainapp.sollarix.view.SollarixRoutineDetailsView
import com.welravia.mainapp.sollarix.view.SollarixRoutineView
import com.welravia.mainapp.sollarix.view.adapters.SollarixRoutineDetailsAdapter

/**
 * A routine being created or edited: its trigger ("when this occurs") and what the home will do
 * (a scene or accessories). Save moves on to the name and description.
 */
class SollarixRoutineDetailsFragment : BaseFragment<SollarixRoutineView>(), SollarixRoutineDetailsView {

    override val viewClass = SollarixRoutineView::class.java

    lateinit var presenter: SollarixRoutineDetailsPresenter

    private lateinit var adapter: SollarixRoutineDetailsAdapter
    /**
     * Read by onPrepareOptionsMenu; it starts false, so Save stays disabled until the presenter
     * enables it.
     */
    private var saveEnabled = false

    companion object {
        private const val ROUTINE_ARG = "routine_arg"
        private val TAG = SollarixRoutineDetailsFragment::class.java.simpleName

        fun newInstance(routineId: Long?) = SollarixRoutineDetailsFragment().apply {
            // A missing id is stored as -1, since the Bundle holds a primitive long here, and
            // createPresenter turns -1 back into null. Example: newInstance(null) stores -1 and
            // the presenter gets null, while newInstance(7) gives 7.
            arguments = bundleOf(ROUTINE_ARG to (routineId ?: -1L))
        }

        fun fragmentTag(): String = TAG
    }

    /**
     * Both missing arguments and the -1 marker give the presenter a null id.
     */
    fun createPresenter() = SollarixRoutineDetailsPresenter(
        arguments?.getLong(ROUTINE_ARG, -1L)?.takeIf { it != -1L })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // presenter is lateinit, so it must be assigned before this line; reading it earlier
        // throws UninitializedPropertyAccessException.
        adapter = SollarixRoutineDetailsAdapter(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_item_save)?.isEnabled = saveEnabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menu_item_save) return super.onOptionsItemSelected(item)
        presenter.publishRoutine()
        return true
    }

    override fun setSaveEnabled(enabled: Boolean) {
        saveEnabled = enabled
        // Invalidating makes the framework prepare the menu again, so onPrepareOptionsMenu applies
        // the new flag.
        activity?.invalidateOptionsMenu()
    }

    override fun setAccessoryIds(ids: LongArray) {
        (activity as? RoutineDeviceListener)?.showExcludedDevices(ids)
    }

    override fun showRoutine(routine: SollarixRoutine) {
        adapter.swapData(routine)
    }

    /** Choosing the trigger opens the trigger menu. */
    override fun hideDetails() {
        (activity as? RoutineTriggerListener)?.showRoutineMenu()
    }

    /** Choosing the scene opens the scene picker. */
    override fun showDetails() {
        (activity as? RoutineDeviceListener)?.showRoutineDevices()
    }

    override fun setTitle(title: String) {
        activity?.title = title
    }

    override fun publish(routine: SollarixRoutine) {
        (activity as? RoutineDescriptionListener)?.showRoutineDescription(routine)
    }
}
