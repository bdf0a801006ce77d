/*
 * Shows a searchable list of buildings in a RecyclerView and passes user actions to a presenter.
 * The presenter answers through the view methods: it fills the list, shows toasts, shows or hides
 * a progress dialog, or leaves the screen. Typed search text comes from the options-menu
 * SearchView, and row taps come from the adapter. Both go to the presenter, as does the logout
 * item. Because presenter is lateinit, it must be assigned before the first search, row or menu
 * callback.
 */
package com.welravia.mainapp.login.view.viewcontrollers.fragments

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.buildings.model.BuildingOld
import com.welravia.mainapp.contracts.views.BuildingSelectionView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ProgressDialogFragment
import com.welravia.mainapp.login.presenter.BuildingsPresenter
import com.welravia.mainapp.login.view.BuildingsView
import com.welravia.mainapp.login.view.adapters.BuildingSelectedListener
import com.welravia.mainapp.login.view.adapters.BuildingsListAdapter

class BuildingSelectionFragment : BaseFragment<BuildingSelectionView>(), BuildingsView,
    BuildingSelectedListener {

    /**
     * Created once with the fragment rather than with its view, so the same adapter instance is
     * attached to each new RecyclerView in onViewCreated.
     */
    private val adapter = BuildingsListAdapter()
    lateinit var presenter: BuildingsPresenter

    /**
     * Asks for the full list by sending an empty query, the same path that search edits take.
     */
    override fun refreshBuildings() {
        presenter.onSearchTextChanged("")
    }

    override val viewClass: Class<BuildingSelectionView> = BuildingSelectionView::class.java

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_building_selection, menu)

        // The as? cast yields null when the fragment has no context, and then the searchable-info
        // setup is skipped.
        val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as? SearchManager
        val searchMenuItem = menu.findItem(R.id.building_search)

        // Hard cast: a menu item whose action view is not an appcompat SearchView throws
        // ClassCastException here.
        val searchView = searchMenuItem.actionView as SearchView
        searchManager?.let {
            searchView.setSearchableInfo(it.getSearchableInfo(activity?.componentName))
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit is consumed with no action because every keystroke already reaches the
            // presenter through onQueryTextChange.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            // Each change, including clearing the field to an empty string, starts a new presenter
            // search.
            override fun onQueryTextChange(newText: String): Boolean {
                presenter.onSearchTextChanged(newText)

                return true
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.title = getString(R.string.buildings)

        // Registers this fragment so that row taps arrive at onBuildingSelected.
        adapter.setListener(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@BuildingSelectionFragment.adapter
        }
    }

    override fun onBuildingSelected(selectedBuilding: BuildingOld) {
        presenter.selectBuilding(selectedBuilding)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returns true to mark logout as handled; other items fall through to the superclass.
            R.id.logout -> {
                presenter.onLogoutClicked()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call onCreateOptionsMenu is not invoked, so neither the search field nor
        // the logout item would appear.
        setHasOptionsMenu(true)

    }

    override fun showBuildings(buildings: List<BuildingOld>) {
        adapter.setBuildings(buildings)
    }

    override fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * The dialog tagged "ProgressDialogFragment" in the parent fragment manager is the only state.
     * A true call is ignored while that dialog exists, so repeated calls do not stack dialogs. A
     * false call dismisses it only if it is found.
     */
    override fun setProgressVisible(visible: Boolean) {
        val progressFragment =
            parentFragmentManager.findFragmentByTag("ProgressDialogFragment") as? DialogFragment
        when (visible) {
            true -> {
                if (progressFragment != null) return
                val progressDialog = ProgressDialogFragment.newInstance(R.string.login_progress_dialog_message)
                // Not cancelable, so the user cannot close it; only a later
                // setProgressVisible(false) removes it.
                progressDialog.isCancelable = false
                progressDialog.show(parentFragmentManager, "ProgressDialogFragment")
            }
            false -> {
                progressFragment?.dismiss()
            }
        }
    }

    override fun hideContent() {
        // Does nothing when hostView is null.
        hostView?.goHome()
    }

    companion object Factory {
        fun newInstance() = BuildingSelectionFragment()
    }
}
