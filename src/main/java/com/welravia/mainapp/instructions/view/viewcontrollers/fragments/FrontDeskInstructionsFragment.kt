/*
 * Shows a list of front desk instructions in expandable rows, with an empty state and an add item
 * in the options menu. The presenter pushes data and state in through the view methods, and the
 * adapter's click, select and long-click callbacks go back to the presenter. The addEnabled field
 * is shared state: setAddEnabled writes it and invalidates the menu, and onPrepareOptionsMenu
 * reads it. Expiring takes two steps: showExpireConfirmation opens a dialog that targets this
 * fragment with request code 100, and the answer comes back through onActivityResult. The
 * presenter is lateinit and must be set before any of these callbacks fire.
 */
package com.welravia.mainapp.instructions.view.viewcontrollers.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.clancyquay.R
import com.welravia.mainapp.frontdesk.view.FrontDeskInstructionsView
import com.welravia.mainapp.home.view.HomeDashboardView
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.expandadapter.ExpandLinearLayoutManager
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.instructions.presenter.FrontDeskInstructionsPresenter
import com.welravia.mainapp.instructions.view.adapters.FrontDeskInstructionsAdapter
import com.welravia.mainapp.instructions.view.adapters.InstructionItemListener
import com.welravia.mainapp.instructions.view.viewcontrollers.activities.FrontDeskInstructionActivity

class FrontDeskInstructionsFragment : BaseFragment<HomeDashboardView>(),
    FrontDeskInstructionsView, InstructionItemListener {

    /**
     * Any callback that reaches the presenter before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: FrontDeskInstructionsPresenter

    override fun setLoadingVisible(visible: Boolean) {
        setLoading(visible)
    }

    override val viewClass: Class<HomeDashboardView> = HomeDashboardView::class.java

    /**
     * Built once per fragment instance, with this fragment as the listener for the clicks,
     * selection and long clicks on items.
     */
    private val adapter: FrontDeskInstructionsAdapter = FrontDeskInstructionsAdapter(this)

    // The add item shows only while some instruction type is active.
    private var addEnabled = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the expire confirmation's request code is handled here; other results stop after
        // the super call.
        when (requestCode) {
            REQUEST_CODE_EXPIRE_INSTRUCTION -> {
                // OK expires the instruction the presenter has selected; any other result code
                // clears the selection, so no instruction stays marked.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.expireSelectedInstruction()
                } else {
                    presenter.clearSelection()
                }
            }
        }
    }

    /**
     * This is called only because setHasOptionsMenu(true) is set in onActivityCreated.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_add, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter gets the list's smoothScrollToPosition as a callback, so it can move the
        // list without holding the RecyclerView.
        adapter.setScrollToPositionListener(recyclerView::smoothScrollToPosition)
        recyclerView.layoutManager = ExpandLinearLayoutManager(view.context)
        recyclerView.adapter = adapter

        // Falls back to the default title when the argument is absent, including
        // newInstance(null), which stores a null entry.
        val titleText = arguments?.getString(ARGS_INSTRUCTIONS_TITLE)
            ?: getString(R.string.instructions_list_title)

        activity?.title = titleText
    }

    companion object {
        private const val ARGS_INSTRUCTIONS_TITLE = "args_instructions_title"
        private const val REQUEST_CODE_EXPIRE_INSTRUCTION = 100
        fun newInstance(title: String?): FrontDeskInstructionsFragment {
            return FrontDeskInstructionsFragment().apply {
                arguments = bundleOf(ARGS_INSTRUCTIONS_TITLE to title)
            }
        }
    }

    override fun onItemClick(
        itemView: View,
        frontDeskInstruction: FrontDeskInstruction2
    ) {
        presenter.showPhotoViewer(itemView, frontDeskInstruction)

    }

    override fun onItemSelected(frontDeskInstruction: FrontDeskInstruction2) {
        presenter.selectInstruction(frontDeskInstruction)
    }

    override fun showMessage(message: String) {
        // When the fragment is not attached, fragmentManager is null and the message is dropped
        // without a dialog.
        fragmentManager?.let { fm ->
            val dialogFragmentFactory = MessageDialogFragment.FACTORY
            val dialogFragment = dialogFragmentFactory.newInstance(message)
            dialogFragment.show(fm, dialogFragmentFactory.tag)
        }
    }

    /**
     * Fills the empty view, then shows it and hides the list; showInstructions does the reverse.
     */
    override fun showEmptyState(title: String, description: String, imageResId: Int) {
        requireView().findViewById<TextView>(R.id.emptyListTitle).text = title
        requireView().findViewById<TextView>(R.id.emptyListDescription).text = description
        requireView().findViewById<ImageView>(R.id.emptyListImage).setImageResource(imageResId)

        val emptyView = requireView().findViewById<ConstraintLayout>(R.id.emptyListView)
        emptyView.show()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.hide()
    }

    override fun onItemLongClick(frontDeskInstruction: FrontDeskInstruction2) {
        presenter.openInstruction(frontDeskInstruction)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_add -> {
                // Consumes the click here; what happens next depends on the presenter's access
                // check.
                presenter.checkOccupantAccess()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Turns on the options menu, so onCreateOptionsMenu and onPrepareOptionsMenu get called
        // for this fragment.
        setHasOptionsMenu(true)
    }

    override fun showPreviewItems(viewPosition: ViewPosition, items: List<AttachmentItem>) {
        hostView?.openImages(viewPosition, items)
    }

    /**
     * Hides the empty view before filling the list, so a list shown after an empty state becomes
     * visible again.
     */
    override fun showInstructions(instructions: List<FrontDeskInstruction2>) {
        requireView().findViewById<ConstraintLayout>(R.id.emptyListView).hide()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).show()
        adapter.setItems(instructions)
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        setLoading(isRefreshing)
    }

    override fun onPageSelected(position: Int) {
    }


    override fun showExpireConfirmation() {
        val dialogFragmentFactory = ConfirmationDialogFragment.FACTORY
        val expireConfirmationFragment = dialogFragmentFactory.newInstance(
            message = getString(R.string.instruction_expire_confirmation_message)
        )
        // Setting this fragment as target with request code 100 sends the dialog's result to
        // onActivityResult above.
        expireConfirmationFragment.setTargetFragment(
            this,
            REQUEST_CODE_EXPIRE_INSTRUCTION
        )
        // The dialog is shown only while a fragment manager is available; otherwise the
        // confirmation is skipped.
        fragmentManager?.let {
            expireConfirmationFragment.show(it, dialogFragmentFactory.TAG)
        }
    }

    override fun setEditable(isEditMode: Boolean) {
        adapter.setEditMode(isEditMode)
    }

    override fun deleteInstruction(id: String) {
        hostView?.openFrontDeskInstruction(id)
    }

    override fun setAddEnabled(isEnabled: Boolean) {
        // The value is stored before the menu is invalidated, so the onPrepareOptionsMenu call
        // that follows reads the new value.
        addEnabled = isEnabled
        activity?.invalidateOptionsMenu()
    }

    override fun showInstructionCount(count: Int) {
    }

    override fun updateNetworkState(isConnected: Boolean) {
    }

    /**
     * Only false has an effect: it starts FrontDeskInstructionActivity with a null argument, while
     * true does nothing.
     */
    override fun setReadOnly(readOnly: Boolean) {
        if (!readOnly) {
            startActivity(FrontDeskInstructionActivity.createIntent(requireContext(), null))
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The safe call leaves any menu without the add item untouched; with the item present,
        // addEnabled decides whether it shows.
        menu.findItem(R.id.menu_item_add)?.isVisible = addEnabled
    }
}
