/*
 * Lists the notes of one service request and lets the user add one from an options-menu item. The
 * request and provider ids travel in the arguments into createPresenter. The presenter then drives
 * the screen through showNotes, showEmptyState, setLoadingState, showMessageDialog and
 * openNoteDetail. The note is not written here: openNoteDetail hands the request id to hostView.
 * When the host is RequestDetailsPagerFragment, it starts the note editor activity and shows a
 * snackbar on success.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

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
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestNote
import com.welravia.mainapp.servicesandoffers.presenter.services.RequestNotesPresenter
import com.welravia.mainapp.servicesandoffers.view.views.RequestDetailsView
import com.welravia.mainapp.servicesandoffers.view.services.RequestNotesView
import com.welravia.mainapp.servicesandoffers.view.services.adapters.ServiceRequestNoteAdapter

class RequestNotesFragment : BaseFragment2<RequestDetailsView>(), RequestNotesView {

    companion object {
        private val TAG: String = RequestNotesFragment::class.java.simpleName
        /**
         * Both ids are non-null here, so callers pass empty strings when a value is missing, as
         * the pager's tabs getter does.
         */
        fun newInstance(
            requestId: String,
            providerId: String
        ): RequestNotesFragment =
            RequestNotesFragment().apply {
                arguments = bundleOf(
                    "args_request_id" to requestId,
                    "args_provider_id" to providerId
                )
            }
    }

    lateinit var presenter: RequestNotesPresenter

    override val titleRes: Int = R.string.lifestyle_request_notes_section

    /**
     * Kept on the fragment so its items survive view recreation; onViewCreated attaches it to each
     * new RecyclerView.
     */
    private val adapter = ServiceRequestNoteAdapter()

    override val viewClass: Class<RequestDetailsView> = RequestDetailsView::class.java


    // Builds the presenter from the request and provider ids in the arguments.
    fun createPresenter(): RequestNotesPresenter =
        RequestNotesPresenter(
            arguments?.getString("args_request_id") ?: "",
            arguments?.getString("args_provider_id") ?: ""
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_list, container, false)

    /**
     * Adds the add-note item; this callback only runs because onCreate calls
     * setHasOptionsMenu(true).
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_add, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
    }

    override fun showMessageDialog(message: String) {
        // If the fragment has no fragment manager, the dialog is skipped rather than shown.
        fragmentManager?.let {
            MessageDialogFragment.newInstance(message).show(
                it,
                MessageDialogFragment.tag
            )
        }
    }

    /**
     * Fills both title and description, hides the image and toggles the whole emptyListView
     * container; showNotes reverses the container and list visibility. Like every view lookup
     * here, requireView throws if the view does not exist.
     */
    override fun showEmptyState(title: String, description: String, image: Int) {
        requireView().findViewById<TextView>(R.id.emptyListTitle).text = title
        requireView().findViewById<TextView>(R.id.emptyListDescription).text = description
        requireView().findViewById<ImageView>(R.id.emptyListImage).hide()
        requireView().findViewById<ConstraintLayout>(R.id.emptyListView).show()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).hide()
    }

    override fun showNotes(serviceRequestNotes: List<ServiceRequestNote>) {
        requireView().findViewById<ConstraintLayout>(R.id.emptyListView).hide()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).show()
        adapter.setItems(serviceRequestNotes)
    }

    /**
     * Returning true marks the add item as handled; every other item falls through to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_item_add -> {
            presenter.onAddNoteClick()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun openNoteDetail(serviceRequestId: String) {
        hostView?.openNoteEditor(serviceRequestId)
    }

    override fun setLoadingState(isLoading: Boolean) {
        // Editing is off for as long as loading is on, so setLoadingState(true) calls
        // setEditMode(false) and setLoadingState(false) calls setEditMode(true).
        adapter.setEditMode(!isLoading)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen-view analytics event on every resume.
        presenter.logScreenView()
    }
}
