/*
 * Lists the unit's guests under one section row and forwards user actions to the host or the
 * presenter. The adapter is created once per fragment instance with the presenter as its listener,
 * and is reattached to each new view. The presenter pushes the list, removals, errors and a
 * disabled state with progress and a message. A removal filters the submitted list rather than
 * reloading it.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.sollarix.presenter.SollarixGuestsPresenter
import com.welravia.mainapp.sollarix.view.SollarixGuestsView
import com.welravia.mainapp.sollarix.view.SollarixTabsViewModel
import com.welravia.mainapp.sollarix.view.adapters.SollarixGuestItem
import com.welravia.mainapp.sollarix.view.adapters.SollarixGuestsSectionItem
import com.welravia.mainapp.sollarix.model.SollarixGuest
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.sollarix.view.adapters.SollarixGuestsAdapter

/**
 * The guests tab: the unit's guests with their access; remove or reshare it, or add a guest.
 */
class SollarixGuestsFragment : BaseFragment2<SollarixTabsViewModel>(), SollarixGuestsView {

    override val viewClass = SollarixTabsViewModel::class.java

    override val titleRes: Int = R.string.sollarix_tab_guests

    lateinit var presenter: SollarixGuestsPresenter

    private lateinit var adapter: SollarixGuestsAdapter

    companion object {
        fun newInstance() = SollarixGuestsFragment()
    }

    /**
     * The presenter must be assigned before this runs, since the adapter is built with it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = SollarixGuestsAdapter(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sollarix_list_empty_plus, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view.findViewById<FloatingActionButton>(R.id.plusButton).setOnClickListener { hostView?.openNewGuest() }
    }

    /**
     * Detached before super, so the long-lived adapter drops the old RecyclerView while the view
     * still exists.
     */
    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    override fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Keeps the section row and every other guest. An id that is not in the list leaves the list
     * unchanged.
     */
    override fun removeGuest(id: Long) {
        adapter.submitList(adapter.currentList.filterNot { it is SollarixGuestItem && it.guest.id == id })
    }

    /**
     * Returns early when there is no view. An empty message hides the error text, and any other
     * message shows it.
     */
    override fun showDisabled(loading: Boolean, message: String) {
        val view = view ?: return
        view.findViewById<ProgressBar>(R.id.progress).visibility = if (loading) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.error).apply {
            visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
            text = message
        }
    }

    /**
     * Example: two guests give three rows, the section titled with the tab name followed by the
     * guests in the given order. An empty guest list still shows the section.
     */
    override fun showGuests(guests: List<SollarixGuest>) {
        adapter.submitList(listOf(SollarixGuestsSectionItem(R.string.sollarix_tab_guests.getString())) +
                guests.map { SollarixGuestItem(it) })
    }

    override fun openGuest(id: Long) {
        hostView?.openGuest(id)
    }

    /**
     * Asks the host to react to the changed list.
     */
    override fun refresh() {
        hostView?.onListUpdated()
    }
}
