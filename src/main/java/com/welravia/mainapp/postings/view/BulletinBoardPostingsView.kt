/*
 * Moxy view contract of the bulletin board's postings screen. The presenter sets its posting
 * count, category types, postings, disclaimer and empty state. It also asks the screen to open
 * comments, editing, a delete confirmation, the gallery, a link or an email.
 */
package com.welravia.mainapp.postings.view

import com.alexvasilkov.gestures.animation.ViewPosition
import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.core.view.holders.AttachmentItem

interface BulletinBoardPostingsView : MvpView {
    fun setAddPostingVisible(visible: Boolean)

    fun setPostingCount(count: Int)

    fun setCategoryTypes(types: List<BulletinBoardType>)

    fun showDisclaimer(disclaimer: String)

    fun hideDisclaimer()

    fun setPostings(postings: List<BulletinBoardPosting2>)

    fun showEmptyState(title: String, description: String, image: Int)

    fun selectCategoryGroup(position: Int)

    /**
     * Called with only visible, it passes an empty category list and selects subcategory 0.
     */
    fun showCategories(visible: Boolean, categories: List<BulletinBoardCategory> = emptyList(), selectedSubcategoryPosition: Int = 0)

    fun showMessage(message: String)

    fun onAddAllowed()

    fun openComments(postingId: String)

    fun openEditPosting(postingId: String)

    fun confirmDelete(postingId: String)

    /**
     * ViewPosition, from the gestures library, gives the on-screen position that the gallery opens
     * from.
     */
    fun openGallery(viewPosition: ViewPosition, items: List<AttachmentItem>)

    fun openRelatedLink(link: String?)

    fun sendEmail(email: String?)

    fun updateNetworkState(isConnected: Boolean)
}
