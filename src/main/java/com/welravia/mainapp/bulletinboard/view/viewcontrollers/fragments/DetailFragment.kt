/*
 * Comment editor for one posting. The id in the arguments builds the presenter, a submit tap sends
 * the typed text to it, and the presenter answers with showCategory, showError or close. close
 * pops the activity's back stack, returning to the comments list that was left with
 * addToBackStack.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardCommentEditorPresenter
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpAppCompatFragment
import com.welravia.mainapp.views.bulletinboard.BulletinBoardCommentEditorView

/** Writes a comment on a posting. */
class DetailFragment : MvpAppCompatFragment(), BulletinBoardCommentEditorView {

    companion object {
        private const val ARG_POSTING_ID = "key_posting"

        fun newInstance(postingId: String) = DetailFragment().apply { arguments = bundleOf(ARG_POSTING_ID to postingId) }
    }

    /**
     * Renames the property getter on the JVM so it does not clash with the getPresenter()
     * function.
     */
    @get:JvmName("boundPresenter")
    lateinit var presenter: BulletinBoardCommentEditorPresenter

    fun getPresenter() = BulletinBoardCommentEditorPresenter(arguments?.getString(ARG_POSTING_ID) ?: "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.bulletin_fragment_comment_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.commentSubmit).setOnClickListener {
            // The text is read at tap time and passed exactly as typed; checking it is left to the
            // presenter.
            presenter.submitComment(view.findViewById<EditText>(R.id.commentText).text.toString())
        }
    }

    override fun showCategory(category: String?) {
        // A null category clears the text.
        view?.findViewById<TextView>(R.id.commentCategory)?.text = category
    }

    override fun showError(message: String) {
        MessageDialogFragment.newInstance(message).show(childFragmentManager, MessageDialogFragment.tag)
    }

    override fun close() {
        // Does nothing without an activity.
        activity?.supportFragmentManager?.popBackStack()
    }
}
