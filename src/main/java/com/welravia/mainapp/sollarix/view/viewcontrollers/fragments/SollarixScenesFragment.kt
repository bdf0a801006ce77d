/*
 * Shows the scene list with loading, error and empty states, and forwards user actions to
 * SollarixScenesPresenter. Both the floating plus button and the add menu item call addNewScene,
 * so the two entry points behave the same. The presenter must be assigned before onCreate, which
 * builds the adapter from it. The adapter is attached to the RecyclerView in onViewCreated. The
 * presenter then drives the UI through setLoading, showError, showEmptyList and showScenes. Scene
 * clicks and refresh requests go on to the host view, and are dropped if none is attached.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.sollarix.model.SollarixScene
import com.welravia.mainapp.sollarix.presenter.SollarixScenesPresenter
import com.welravia.mainapp.sollarix.view.ScenesScreen
import com.welravia.mainapp.sollarix.view.ScenesViewModel
import com.welravia.mainapp.sollarix.view.adapters.ScenesAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton

class SollarixScenesFragment : BaseFragment2<ScenesViewModel>(), ScenesScreen {
    companion object Factory {
        private val TAG = SollarixScenesFragment::class.java.simpleName

        fun newInstance() = SollarixScenesFragment()
    }

    override val viewClass = ScenesViewModel::class.java
    override val titleRes = R.string.sollarix_tab_scenes
    lateinit var presenter: SollarixScenesPresenter
    private lateinit var scenesAdapter: ScenesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?= inflater.inflate(R.layout.fragment_sollarix_list_empty_plus, container, false)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_add, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This button and the menu_item_add entry are two triggers for the same presenter call.
        view.findViewById<FloatingActionButton>(R.id.plusButton)
            .setOnClickListener { presenter.addNewScene() }

        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = scenesAdapter
    }

    /**
     * The screen methods dereference view with !!, so they may only be called between
     * onViewCreated and onDestroyView, or they throw.
     */
    override fun setLoading(isLoading: Boolean) {
        view!!.findViewById<ProgressBar>(R.id.progress).visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * The message is set even when hiding, so passing null while hiding clears any earlier text.
     */
    override fun showError(shouldShow: Boolean, message: String?) {
        view!!.findViewById<TextView>(R.id.error).visibility =
            if (shouldShow) View.VISIBLE else View.GONE
        view!!.findViewById<TextView>(R.id.error).text = message
    }

    /**
     * The empty view and the list are toggled opposite each other: with shouldShow true the empty
     * layout is VISIBLE and the RecyclerView GONE, and with false the reverse.
     */
    override fun showEmptyList(shouldShow: Boolean, title: String?, description: String?) {
        view!!.findViewById<TextView>(R.id.emptyListTitle).text = title
        view!!.findViewById<TextView>(R.id.emptyListDescription).text = description

        view!!.findViewById<ConstraintLayout>(R.id.emptyListView)
            .visibility = if (shouldShow) View.VISIBLE else View.GONE

        view!!.findViewById<RecyclerView>(R.id.recyclerView)
            .visibility = if (shouldShow) View.GONE else View.VISIBLE
    }

    override fun onSceneClicked(sceneId: Long) {
        hostView?.openScene(sceneId)
    }

    /**
     * The running scene ids are handed to the adapter together with the list, so it can mark which
     * scenes are active.
     */
    override fun showScenes(scenes: MutableList<SollarixScene>, runningScenes: MutableSet<Long>) {
        scenesAdapter.setScenes(scenes, runningScenes)
    }

    /**
     * Returning true consumes the add action; other items fall through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_add -> {
                presenter.addNewScene()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to be called and the add item shown.
        setHasOptionsMenu(true)
        scenesAdapter = ScenesAdapter(presenter)
    }

    override fun refresh() {
        hostView?.refresh()
    }
}
