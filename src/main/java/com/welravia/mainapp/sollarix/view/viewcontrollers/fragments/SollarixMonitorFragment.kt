/*
 * Lists the scenes a routine can use and passes the user's choice to ScenePickerPresenter. The
 * presenter must be assigned before onCreate runs, because onCreate builds the
 * SollarixRoutineScenesAdapter around it. The presenter then pushes the scenes and the current
 * selection through showScenes. The Save item calls confirm, and finish asks the
 * RoutineSaveListener host to go back.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.sollarix.model.SollarixScene
import com.welravia.mainapp.sollarix.presenter.ScenePickerPresenter
import com.welravia.mainapp.sollarix.view.RoutineSaveListener
import com.welravia.mainapp.sollarix.view.SceneListView
import com.welravia.mainapp.sollarix.view.adapters.SollarixRoutineScenesAdapter

/**
 * The scene picker of a routine. Save sends the chosen scene back to the routine.
 */
class SollarixMonitorFragment : BaseFragment<RoutineSaveListener>(), SceneListView {

    /**
     * The host interface, given as a Class value beside the type parameter; finish reaches the
     * host only through hostView.
     */
    override val viewClass = RoutineSaveListener::class.java

    lateinit var presenter: ScenePickerPresenter

    private lateinit var adapter: SollarixRoutineScenesAdapter

    companion object {
        private val TAG = SollarixMonitorFragment::class.java.simpleName

        fun newInstance() = SollarixMonitorFragment()

        fun fragmentTag(): String = TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Built once per fragment instance, so the adapter and its scenes outlast each
        // onDestroyView/onViewCreated cycle and are reattached to the new RecyclerView.
        adapter = SollarixRoutineScenesAdapter(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onDestroyView() {
        // Detaching here lets the destroyed view tree be released while the adapter stays with the
        // fragment.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the default handling, which returns false for items it does not
        // consume.
        if (item.itemId != R.id.menu_item_save) return super.onOptionsItemSelected(item)
        presenter.confirm()
        return true
    }

    override fun showScenes(scenes: List<SollarixScene>, selected: SollarixScene?) {
        adapter.setScenes(scenes, selected)
    }

    override fun finish() {
        // When hostView is null, for example while detached, nothing happens.
        hostView?.goBack()
    }
}
