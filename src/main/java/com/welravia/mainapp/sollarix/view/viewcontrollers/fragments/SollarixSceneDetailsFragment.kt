/*
 * Edits a scene on a screen built in code: a name field above a list of the scene's accessories,
 * which ends in an add row. SollarixSceneDetailsPresenter is created from the scene id in the
 * arguments. It pushes state through showScene, setTitle, setSaveEnabled and the progress and
 * error calls, and it receives typed names, delete taps, the add tap and Save. setAccessoryIds and
 * close forward to the SceneAccessoriesView host.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.sollarix.model.IotaItem
import com.welravia.mainapp.sollarix.model.SollarixScene
import com.welravia.mainapp.sollarix.presenter.SollarixSceneDetailsPresenter
import com.welravia.mainapp.sollarix.view.SceneAccessoriesView
import com.welravia.mainapp.sollarix.view.SollarixSceneDetailsView

/**
 * A scene being created or edited: its name and the accessories with the values it sets.
 */
class SollarixSceneDetailsFragment : BaseFragment<SceneAccessoriesView>(), SollarixSceneDetailsView {

    override val viewClass = SceneAccessoriesView::class.java

    lateinit var presenter: SollarixSceneDetailsPresenter

    /**
     * Set only while the view exists; showScene skips the name when it is null.
     */
    private var nameField: EditText? = null
    /**
     * Created with the fragment rather than with the view, so its items are kept across view
     * recreation and reattached to each new RecyclerView.
     */
    private val adapter = AccessoryListAdapter()
    /**
     * Starts false, so Save is disabled until the presenter calls setSaveEnabled(true);
     * onPrepareOptionsMenu reads it.
     */
    private var saveEnabled = false

    companion object {
        private const val SCENE_ARG = "scene_arg"
        private val TAG = SollarixSceneDetailsFragment::class.java.simpleName

        fun newInstance(sceneId: Long?) = SollarixSceneDetailsFragment().apply {
            // A missing id is stored as -1, which createPresenter maps back to null;
            // newInstance(5) passes 5 through.
            arguments = bundleOf(SCENE_ARG to (sceneId ?: -1L))
        }

        fun fragmentTag(): String = TAG
    }

    /**
     * Both missing arguments and the -1 marker give the presenter a null id.
     */
    fun createPresenter() = SollarixSceneDetailsPresenter(arguments?.getLong(SCENE_ARG, -1L)?.takeIf { it != -1L })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            nameField = EditText(context).apply {
                setHint(R.string.sollarix_name)
                inputType = InputType.TYPE_CLASS_TEXT
                // Every change reaches the presenter, including text set by showScene; a null
                // value is sent as an empty string.
                addTextChangedListener(TextChangeListener { presenter.onNameChanged(it?.toString() ?: "") })
            }.also { addView(it) }
            addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                // Qualified with the fragment because, inside apply on a RecyclerView, a bare
                // adapter would refer to the RecyclerView's own property.
                adapter = this@SollarixSceneDetailsFragment.adapter
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field stops showScene from writing to the destroyed EditText.
        nameField = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_item_save)?.isEnabled = saveEnabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menu_item_save) return super.onOptionsItemSelected(item)
        presenter.onSaveClicked()
        return true
    }

    override fun setTitle(title: String) {
        activity?.title = title
    }

    override fun setSaveEnabled(enabled: Boolean) {
        saveEnabled = enabled
        activity?.invalidateOptionsMenu()
    }

    override fun showScene(scene: SollarixScene) {
        // Replaces the text only when it differs, because setText moves the cursor and fires the
        // text listener, which would send onNameChanged back to the presenter. Example: if the
        // field holds "Evening" and the scene name is "Evening", nothing changes.
        nameField?.let { if (it.text.toString() != scene.name) it.setText(scene.name) }
        // A copy is taken, so later changes to the scene's list do not alter the adapter's list;
        // the setter then refreshes all rows.
        adapter.items = scene.accessories.toList()
    }

    override fun setAccessoryIds(ids: LongArray) {
        hostView?.showExcludedDevices(ids)
    }

    override fun showProgress(message: String) {
        setLoading(true)
    }

    override fun hideProgress() {
        setLoading(false)
    }

    override fun close() {
        hostView?.closeScene()
    }

    override fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /** The scene's accessories, each with a delete button, then the "add accessories" row. */
    private inner class AccessoryListAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        /**
         * No diff is computed: every assignment redraws all rows through notifyDataSetChanged.
         */
        var items: List<IotaItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * One extra row for the add button, so even a scene without accessories shows one row.
         */
        override fun getItemCount() = items.size + 1

        /**
         * The layout id doubles as the view type, so onCreateViewHolder can inflate it directly.
         * Example: with 2 items, positions 0 and 1 are accessory rows and position 2 is the add
         * row.
         */
        override fun getItemViewType(position: Int) =
            if (position < items.size) R.layout.list_item_routine_details_accessory else R.layout.list_item_add_accessories

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val holder = BaseViewHolder(parent.inflate(viewType))
            // Listeners are attached once per holder, not on each bind, so the delete handler
            // looks up its item from the holder's position at tap time.
            if (viewType == R.layout.list_item_add_accessories) {
                holder.itemView.findViewById<TextView>(R.id.buttonName).setText(R.string.sollarix_add_accessories)
                holder.itemView.setOnClickListener { presenter.onClick() }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.deleteAccessoryButton).setOnClickListener {
                    // adapterPosition is NO_POSITION (-1) while a change is pending; getOrNull
                    // then returns null and the tap is ignored.
                    items.getOrNull(holder.adapterPosition)?.let { presenter.onItemSelected(it) }
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // The add row needs no binding, since its text and listener are set when it is
            // created.
            if (position < items.size) {
                val item = items[position]
                holder.itemView.findViewById<TextView>(R.id.accessoryDescription).text = "${item.name}: ${item.getLabel()}"
            }
        }
    }
}
