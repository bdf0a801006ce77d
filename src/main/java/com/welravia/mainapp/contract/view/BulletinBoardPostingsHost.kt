package com.welravia.mainapp.contract.view

import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.core.view.interfaces.BaseView

/** The screen that holds the postings list (Home): it opens what the list asks for. */
interface BulletinBoardPostingsHost : BaseView {
    fun openNewBulletinBoardPosting()

    fun openBulletinBoardPosting(postingId: String)

    fun openBulletinBoardComments(postingId: String)

    fun showPhotos(viewPosition: ViewPosition, photos: List<AttachmentItem>)
}
