/*
 * Collects free text for a note on a service request and hands it to NewRequestNotePresenter. The
 * request id travels from newInstance through the arguments bundle into the presenter factory.
 * onSubmit reads the text field and passes the text on. The presenter answers with either
 * showMessage, which opens a dialog, or onNoteSaved, which asks the host activity to finish with a
 * result. The title label changes colour while the text field has focus, and tapping the label
 * moves focus to the field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.focusOnClick
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseSaveFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.servicesandoffers.presenter.services.NewRequestNotePresenter
import com.welravia.mainapp.servicesandoffers.view.interfaces.NewRequestNoteActivityView
import com.welravia.mainapp.servicesandoffers.view.services.NewRequestNoteView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

class NewRequestNoteFragment : BaseSaveFragment<NewRequestNoteActivityView>(), NewRequestNoteView {
    companion object {
        private const val ARG_SERVICE_REQUEST_ID = "arg_service_request_id"

        private val TAG = NewRequestNoteFragment::class.java.simpleName

        fun getTag() = TAG

        /**
         * A null extraId is stored as a null entry, and the presenter factory then falls back to
         * an empty id.
         */
        fun newInstance(extraId: String?) = NewRequestNoteFragment().apply {
            arguments = bundleOf(ARG_SERVICE_REQUEST_ID to extraId)
        }
    }

    @InjectPresenter
    lateinit var presenter: NewRequestNotePresenter

    override val viewClass: Class<NewRequestNoteActivityView> = NewRequestNoteActivityView::class.java

    @ProvidePresenter
    protected fun createPresenter() = NewRequestNotePresenter(arguments?.getString(ARG_SERVICE_REQUEST_ID) ?: "")

    override fun onSubmit() {
        // The text is sent as entered, including when it is empty.
        presenter.onSubmitNoteClick(requireView().findViewById<EditText>(R.id.noteText).text.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_request_note, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the title of the host activity, not of a toolbar inside this fragment.
        activity?.setTitle(R.string.lifestyle_request_note_add)

        // Highlights the title label while the field is focused and restores the normal form
        // colour when focus leaves.
        requireView().findViewById<EditText>(R.id.noteText).setOnFocusChangeListener { _, hasFocus ->
            requireView().findViewById<TextView>(R.id.noteTitle).setTextColor(
                getColor(
                    if (hasFocus) R.color.selector_view_color
                    else R.color.form_title_color
                )
            )
        }
        requireView().findViewById<TextView>(R.id.noteTitle).focusOnClick(requireView().findViewById<EditText>(R.id.noteText))
    }

    override fun showMessage(message: String) {
        // When fragmentManager is null, for example after the fragment is detached, no dialog is
        // shown.
        fragmentManager?.run {
            MessageDialogFragment.newInstance(message).show(this, MessageDialogFragment.tag)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNoteSaved() {
        // With NewRequestNoteActivity as host, this sets RESULT_OK and leaves the screen. Nothing
        // happens if hostView is null.
        hostView?.finishWithResult()
    }
}
