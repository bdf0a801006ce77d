/*
 * Records the comments screen's view calls: the list, the editor state and the network state are
 * kept, the latest per tag, and replayed on attach, while messages and opening the editor go only
 * to views attached at the time.
 */
package com.welravia.mainapp.mvp.states

import com.welravia.mainapp.bulletinboard.model.BulletinBoardComment2
import com.welravia.mainapp.views.bulletinboard.BulletinBoardCommentsView

/** View state of a posting's comments. */
class CommentsPresenterFactory : CommandViewState<BulletinBoardCommentsView>(), BulletinBoardCommentsView {
    override fun hideCommentEditor() = state("hideCommentEditor") { it.hideCommentEditor() }

    /**
     * Shares the tag "showList" with showEmptyState, so only the later of the two is kept: after
     * showComments then showEmptyState, a view that attaches gets just the empty state.
     */
    override fun showComments(comments: List<BulletinBoardComment2>, postingTitle: String) =
            state("showList") { it.showComments(comments, postingTitle) }

    override fun showEmptyState(title: String, description: String, image: Int) =
            state("showList") { it.showEmptyState(title, description, image) }

    override fun updateNetworkState(isConnected: Boolean) = state("updateNetworkState") { it.updateNetworkState(isConnected) }

    override fun showMessage(message: String) = once("showMessage") { it.showMessage(message) }

    override fun openCommentEditor(postingId: String) = once("openCommentEditor") { it.openCommentEditor(postingId) }
}
