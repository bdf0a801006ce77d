/*
 * Shows a list of accessory groups with per-device selection and a save menu action that hands
 * control to SollarixAccessoriesPresenter. The device ids to exclude travel from newInstance
 * through the fragment arguments into createPresenter. The presenter must be assigned before
 * onCreate, because onCreate builds the adapter from it and an unset lateinit throws. The adapter
 * lives as long as the fragment. It is attached to each new RecyclerView in onViewCreated and
 * detached in onDestroyView. The presenter pushes data back through setAccessories, and finish
 * asks the host view to refresh.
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
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.sollarix.model.AccessoryGroup
import com.welravia.mainapp.sollarix.presenter.SollarixAccessoriesPresenter
import com.welravia.mainapp.sollarix.view.AccessoriesScreen
import com.welravia.mainapp.sollarix.view.AccessoriesViewModel
import com.welravia.mainapp.sollarix.view.adapters.AccessoriesAdapter

class SollarixAccessoriesFragment : BaseFragment<AccessoriesViewModel>(), AccessoriesScreen {
    companion object Factory {
        private val TAG = SollarixAccessoriesFragment::class.java.simpleName

        /**
         * The array is stored under the same key that createPresenter reads, so both must change
         * together.
         */
        fun newInstance(excludedDevices: LongArray) = SollarixAccessoriesFragment().apply {
            arguments =
                bundleOf("excluded_devices_arg" to excludedDevices)
        }

        fun getTag(): String = TAG
    }

    override val viewClass = AccessoriesViewModel::class.java
    /**
     * If arguments are missing or hold no array under that key, the presenter gets an empty array,
     * meaning nothing is excluded.
     */
    fun createPresenter() = SollarixAccessoriesPresenter(
        arguments?.getLongArray("excluded_devices_arg")
            ?: longArrayOf()
    )

    lateinit var presenter: SollarixAccessoriesPresenter
    private lateinit var adapter: AccessoriesAdapter

    /**
     * Forwards straight to the adapter, so it needs onCreate to have run first or the lateinit
     * adapter throws.
     */
    override fun setAccessories(
        roomsWithAccessories: List<AccessoryGroup>,
        selectedDevices: Set<Long>
    ) {
        adapter.setRoomsWithAccessories(roomsWithAccessories, selectedDevices)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    /**
     * Only called because onCreate enables the options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerItemDecoration()
        )
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Clearing the adapter before super lets the adapter, which outlives the view, release the
     * RecyclerView being destroyed; requireView still works at this point.
     */
    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.setTitle(R.string.sollarix_add_accessories)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returns true to mark the save item as handled, so it is not passed further up.
            R.id.menu_item_save -> {
                presenter.onSaveClicked()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the save menu is never inflated.
        setHasOptionsMenu(true)
        adapter = AccessoriesAdapter(presenter)
    }

    /**
     * Refreshing is skipped when no host view is attached.
     */
    override fun finish() {
        hostView?.refresh()
    }
}
