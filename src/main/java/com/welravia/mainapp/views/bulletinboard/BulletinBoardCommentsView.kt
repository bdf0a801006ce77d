/*
 * Screen contract for a posting's comments: lists them under the posting title, shows empty and
 * connection states and messages, and opens or hides the comment editor.
 */
package com.welravia.mainapp.views.bulletinboard

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.bulletinboard.model.BulletinBoardComment2

interface BulletinBoardCommentsView : MvpView {
    fun hideCommentEditor()

    fun showComments(comments: List<BulletinBoardComment2>, postingTitle: String)

    fun showEmptyState(title: String, description: String, image: Int)

    fun updateNetworkState(isConnected: Boolean)

    fun showMessage(message: String)

    fun openCommentEditor(postingId: String)
}
