/*
 * Records the postings list's view calls for Moxy. List content, counts, category choices, the
 * disclaimer and network state are kept, the latest per tag, and replayed to a view that attaches.
 * Navigation, dialogs, messages and mail or link requests go only to the views attached when they
 * are called and are dropped if there are none.
 */
package com.welravia.mainapp.mvp.states

import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.postings.view.BulletinBoardPostingsView

/** View state of the postings list. */
class PostingsPresenterFactory : CommandViewState<BulletinBoardPostingsView>(), BulletinBoardPostingsView {
    override fun setAddPostingVisible(visible: Boolean) = state("setAddPostingVisible") { it.setAddPostingVisible(visible) }

    override fun setPostingCount(count: Int) = state("setPostingCount") { it.setPostingCount(count) }

    override fun setCategoryTypes(types: List<BulletinBoardType>) = state("setCategoryTypes") { it.setCategoryTypes(types) }

    /**
     * showDisclaimer and hideDisclaimer share the tag "disclaimer", so only the later call is
     * replayed: show then hide leaves a re-attached view with the disclaimer hidden.
     */
    override fun showDisclaimer(disclaimer: String) = state("disclaimer") { it.showDisclaimer(disclaimer) }

    override fun hideDisclaimer() = state("disclaimer") { it.hideDisclaimer() }

    /**
     * setPostings and showEmptyState have different tags, so both stay stored. Replay runs them in
     * the order each was last called, so a view that got setPostings then showEmptyState has the
     * empty state applied last.
     */
    override fun setPostings(postings: List<BulletinBoardPosting2>) = state("setPostings") { it.setPostings(postings) }

    override fun showEmptyState(title: String, description: String, image: Int) =
            state("showEmptyState") { it.showEmptyState(title, description, image) }

    override fun selectCategoryGroup(position: Int) = state("selectCategoryGroup") { it.selectCategoryGroup(position) }

    override fun showCategories(visible: Boolean, categories: List<BulletinBoardCategory>, selectedSubcategoryPosition: Int) =
            state("showCategories") { it.showCategories(visible, categories, selectedSubcategoryPosition) }

    override fun showMessage(message: String) = once("showMessage") { it.showMessage(message) }

    /**
     * One-shot like the navigation calls below: dropped if no view is attached, and never repeated
     * on re-attach.
     */
    override fun onAddAllowed() = once("onAddAllowed") { it.onAddAllowed() }

    override fun openComments(postingId: String) = once("openComments") { it.openComments(postingId) }

    override fun openEditPosting(postingId: String) = once("openEditPosting") { it.openEditPosting(postingId) }

    override fun confirmDelete(postingId: String) = once("confirmDelete") { it.confirmDelete(postingId) }

    override fun openGallery(viewPosition: ViewPosition, items: List<AttachmentItem>) =
            once("openGallery") { it.openGallery(viewPosition, items) }

    override fun openRelatedLink(link: String?) = once("openRelatedLink") { it.openRelatedLink(link) }

    override fun sendEmail(email: String?) = once("sendEmail") { it.sendEmail(email) }

    override fun updateNetworkState(isConnected: Boolean) = state("updateNetworkState") { it.updateNetworkState(isConnected) }
}
