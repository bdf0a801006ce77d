/*
 * Provides a form for writing a comment on a repair request, with a save action in the options
 * menu. newInstance stores the request id, possibly null, in arguments, and createPresenter turns
 * a missing id into an empty string. On save, the current text of the edit field goes to
 * CommentPresenter.addComment. The presenter answers through ValidationView: showValidationMessage
 * opens a dialog and backToLogs asks the host to return to the log list.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.LogsNavigationView
import com.welravia.mainapp.activitylog.view.ValidationView
import com.welravia.mainapp.core.utils.focusOnClick
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.requests.presenter.CommentPresenter

internal class NewActivityLogFragment : BaseFragment<LogsNavigationView>(), ValidationView {


    lateinit var presenter: CommentPresenter

    companion object {
        /**
         * This key is private and differs from the one in ActivityLogFragment, so arguments must
         * be written through this class's own newInstance.
         */
        private const val ARGS_REQUEST_ID = "arg_request_id"

        /**
         * A null id is stored as null in the bundle, and createPresenter later falls back to an
         * empty string.
         */
        fun newInstance(requestId: String?) =
            NewActivityLogFragment().apply { arguments = bundleOf(ARGS_REQUEST_ID to requestId) }

         /**
          * The simple class name, available to callers as a stable tag for fragment transactions.
          */
         val tag: kotlin.String = NewActivityLogFragment::class.java.simpleName
    }

    protected fun createPresenter() = CommentPresenter(arguments?.getString(ARGS_REQUEST_ID) ?: "")
    override val viewClass: Class<LogsNavigationView>
        get() = LogsNavigationView::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_new_activity_log, container, false)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.action_add_comment)
        // The title tracks the field's focus: it takes the selector colour while the field is
        // focused and the form title colour otherwise.
        requireView().findViewById<EditText>(R.id.commentText).setOnFocusChangeListener { _, hasFocus ->
            requireView().findViewById<TextView>(R.id.commentTitle).setTextColor(if (hasFocus) getColor(
                R.color.selector_view_color) else getColor(R.color.form_title_color))
        }
        // The title is wired through focusOnClick with the comment field as its target.
        requireView().findViewById<TextView>(R.id.commentTitle).focusOnClick(requireView().findViewById(R.id.commentText))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needed for onCreateOptionsMenu to run and inflate the save item.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_save -> {
                // The text is read at save time, so an empty field still reaches the presenter,
                // and any checking happens there.
                val text = requireView().findViewById<EditText>(R.id.commentText)
                presenter.addComment(text.text.toString())
                        return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun showValidationMessage(message: String) {
        // Nothing is shown if the fragment is not attached to a fragment manager.
        fragmentManager?.let { MessageDialogFragment.newInstance(message).show(it, MessageDialogFragment.tag) }
    }

    override fun backToLogs() {
        // A null hostView drops the navigation request.
        hostView?.backToLogs()
    }

}
