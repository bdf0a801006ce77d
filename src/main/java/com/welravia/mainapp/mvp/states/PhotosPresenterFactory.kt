/*
 * Records the comment editor's view calls: the category shown is kept and replayed on attach,
 * while an error or a close request reaches only views attached at that moment, so neither fires
 * again after a re-attach.
 */
package com.welravia.mainapp.mvp.states

import com.welravia.mainapp.views.bulletinboard.BulletinBoardCommentEditorView

/** View state of the comment editor. */
class PhotosPresenterFactory : CommandViewState<BulletinBoardCommentEditorView>(), BulletinBoardCommentEditorView {
    override fun showCategory(category: String?) = state("showCategory") { it.showCategory(category) }

    override fun showError(message: String) = once("showError") { it.showError(message) }

    override fun close() = once("close") { it.close() }
}
