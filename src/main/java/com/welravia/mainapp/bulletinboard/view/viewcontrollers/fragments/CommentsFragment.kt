/*
 * Lists a posting's comments for the posting id in the fragment's arguments. The presenter built
 * by getPresenter pushes comments, an empty state, connectivity and messages into the view, and
 * the add button's tap goes to it. When the presenter calls openCommentEditor, the request passes
 * to the host activity, which opens the editor.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardComment2
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardCommentsPresenter
import com.welravia.mainapp.bulletinboard.view.adapters.BulletinBoardCommentsAdapter
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpAppCompatFragment
import com.welravia.mainapp.views.bulletinboard.BulletinBoardCommentsView

/** A posting's comments, with the button that opens the comment editor. */
class CommentsFragment : MvpAppCompatFragment(), BulletinBoardCommentsView {

    /** The screen that opens the comment editor. */
    interface Host {
        fun openCommentEditor(postingId: String)
    }

    companion object {
        private const val ARG_POSTING_ID = "key_posting"

        fun newInstance(postingId: String) = CommentsFragment().apply { arguments = bundleOf(ARG_POSTING_ID to postingId) }
    }

    /**
     * Renames the property getter on the JVM so it does not clash with the getPresenter() function
     * below.
     */
    @get:JvmName("boundPresenter")
    lateinit var presenter: BulletinBoardCommentsPresenter

    /**
     * Each call builds a new presenter from the posting id argument instead of reading the
     * presenter property.
     */
    fun getPresenter() = BulletinBoardCommentsPresenter(arguments?.getString(ARG_POSTING_ID) ?: "")

    /**
     * Lives as long as the fragment, so comments already set on it are still there when the view
     * is recreated and the adapter attached again.
     */
    private val adapter = BulletinBoardCommentsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.bulletin_fragment_comments, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The tap is only reported; whether the editor opens is decided by the presenter.
        view.findViewById<View>(R.id.addComment).setOnClickListener { presenter.onAddCommentClicked() }
    }

    override fun hideCommentEditor() {
        // Hides the add-comment button.
        view?.findViewById<View>(R.id.addComment)?.isVisible = false
    }

    override fun showComments(comments: List<BulletinBoardComment2>, postingTitle: String) {
        // The empty view raised by showEmptyState is hidden before the list is filled.
        view?.findViewById<View>(R.id.emptyListView)?.isVisible = false
        adapter.setComments(comments, postingTitle)
    }

    override fun showEmptyState(title: String, description: String, image: Int) {
        // Without a view nothing changes, not even the adapter. Otherwise the list is cleared
        // first so old comments do not sit behind the empty view; image is a drawable resource id.
        val root = view ?: return
        adapter.setComments(emptyList(), "")
        root.findViewById<TextView>(R.id.emptyListTitle).text = title
        root.findViewById<TextView>(R.id.emptyListDescription).text = description
        root.findViewById<ImageView>(R.id.emptyListImage).setImageResource(image)
        root.findViewById<View>(R.id.emptyListView).isVisible = true
    }

    override fun updateNetworkState(isConnected: Boolean) {
        // The adapter's edit mode follows connectivity: true when connected.
        adapter.setEditMode(isConnected)
    }

    override fun showMessage(message: String) {
        // Shown through childFragmentManager, so the dialog belongs to this fragment.
        MessageDialogFragment.newInstance(message).show(childFragmentManager, MessageDialogFragment.tag)
    }

    /**
     * BulletinBoardPostingCommentsActivity implements Host and answers by swapping in
     * DetailFragment.
     */
    override fun openCommentEditor(postingId: String) {
        (activity as? Host)?.openCommentEditor(postingId)
    }
}
