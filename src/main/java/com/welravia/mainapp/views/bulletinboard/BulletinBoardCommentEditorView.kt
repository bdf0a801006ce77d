/*
 * Screen contract for writing a comment: shows its category, reports errors and closes.
 */
package com.welravia.mainapp.views.bulletinboard

import com.arellomobile.mvp.MvpView

interface BulletinBoardCommentEditorView : MvpView {
    fun showCategory(category: String?)

    fun showError(message: String)

    fun close()
}
