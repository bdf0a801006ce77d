/*
 * Shows and edits a guest's access through a list adapter that is created once per fragment
 * instance and reattached to each new view. The presenter drives the screen: it pushes the access
 * and locations to render, toggles progress and the save action, and requests date and time
 * pickers, whose results come back through callbacks it supplies. The guest and storage ids travel
 * as arguments and are read only when the presenter is created. Saving goes through the options
 * menu, and its enabled state is kept in a field so it survives the menu being rebuilt.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.sollarix.model.AccessLocation
import com.welravia.mainapp.sollarix.model.GuestAccess
import com.welravia.mainapp.sollarix.presenter.SollarixGuestAccessPresenter
import com.welravia.mainapp.sollarix.view.GuestCloseListener
import com.welravia.mainapp.sollarix.view.SollarixGuestAccessView
import com.welravia.mainapp.sollarix.view.adapters.GuestAccessAdapter
import java.util.Calendar
import java.util.Date

/**
 * The access step of sharing access with a guest: the locations, days, times and dates.
 */
class SollarixGuestAccessFragment : BaseFragment<GuestCloseListener>(), SollarixGuestAccessView {

    override val viewClass = GuestCloseListener::class.java

    lateinit var presenter: SollarixGuestAccessPresenter

    private lateinit var adapter: GuestAccessAdapter
    private var saveEnabled = false

    companion object {
        private const val ARG_GUEST_ID = "arg_guest_id"
        private const val ARG_STORAGE_ID = "arg_storage_id"

        fun newInstance(guestId: Long, storageId: Long) = SollarixGuestAccessFragment().apply {
            arguments = bundleOf(ARG_GUEST_ID to guestId, ARG_STORAGE_ID to storageId)
        }
    }

    /**
     * A missing arguments bundle, or a missing entry in it, gives -1 for that id.
     */
    fun createPresenter() = SollarixGuestAccessPresenter(
        arguments?.getLong(ARG_GUEST_ID, -1L) ?: -1L,
        arguments?.getLong(ARG_STORAGE_ID, -1L) ?: -1L
    )

    /**
     * The presenter must be assigned before this runs, because the adapter takes its access
     * listener here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        adapter = GuestAccessAdapter(presenter.accessListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sollarix_list_empty_plus, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view.findViewById<View>(R.id.plusButton).visibility = View.GONE
    }

    /**
     * The adapter outlives the view, so it is detached before super clears the view; requireView
     * still works at this point.
     */
    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
    }

    /**
     * Runs after every invalidateOptionsMenu, so the save item always reflects the last
     * setSaveEnabled value.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_item_save)?.isEnabled = saveEnabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menu_item_save) return super.onOptionsItemSelected(item)
        presenter.onSaveClicked()
        return true
    }

    /**
     * Both inputs are set before buildItems, so the rows are built from the new access and the new
     * locations together. Either input may be null.
     */
    override fun showAccess(access: GuestAccess?, locations: List<AccessLocation>?) {
        adapter.updateGuestAccess(access)
        adapter.updateAccessLocations(locations)
        adapter.buildItems()
    }

    override fun setProgressVisible(isVisible: Boolean) {
        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setSaveEnabled(enabled: Boolean) {
        saveEnabled = enabled
        activity?.invalidateOptionsMenu()
    }

    /**
     * The calendar is in UTC, so the dialog shows and sets the UTC date. Only the year, month and
     * day change, and the time of day is kept: 3 March 10:30 UTC with 7 April picked gives 7 April
     * 10:30 UTC. The month is zero-based on both sides.
     */
    override fun showDatePicker(date: Date, onDateChosen: (Date) -> Unit) {
        val calendar = Calendar.getInstance(CalendarUtils.utcTimeZone).apply { time = date }
        DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day)
            onDateChosen(calendar.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Sets the hour and minute in UTC from a 24-hour dialog, keeping the date and the seconds.
     */
    override fun showTimePicker(date: Date, onTimeChosen: (Date) -> Unit) {
        val calendar = Calendar.getInstance(CalendarUtils.utcTimeZone).apply { time = date }
        TimePickerDialog(requireContext(), { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            onTimeChosen(calendar.time)
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
    }

    override fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Does nothing if no host is attached.
     */
    override fun close() {
        hostView?.closeGuest()
    }
}
