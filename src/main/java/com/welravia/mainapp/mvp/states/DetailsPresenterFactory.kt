/*
 * Records the posting editor's view calls for Moxy. Each field setter is kept as state, the latest
 * value per call name, and replayed to a view that attaches, in the order each name was last
 * called, so a recreated editor gets every field back. Errors and close go only to the views
 * attached at the time and are dropped if none is.
 */
package com.welravia.mainapp.mvp.states

import com.welravia.mainapp.contracts.bulletinboard.BulletinBoardPostingDetailsView
import com.welravia.mainapp.core.model.Photo

/** View state of the posting editor. */
class DetailsPresenterFactory : CommandViewState<BulletinBoardPostingDetailsView>(), BulletinBoardPostingDetailsView {
    override fun setCategory(category: String?) = state("setCategory") { it.setCategory(category) }

    override fun setTitle(title: String?) = state("setTitle") { it.setTitle(title) }

    override fun showPrice(shouldShow: Boolean, price: String?) = state("showPrice") { it.showPrice(shouldShow, price) }

    override fun setVisibility(isPosterVisible: Boolean, allowReplies: Boolean) =
            state("setVisibility") { it.setVisibility(isPosterVisible, allowReplies) }

    override fun setMaxDurationDays(maxDays: String) = state("setMaxDurationDays") { it.setMaxDurationDays(maxDays) }

    override fun setInstructions(instructionsTitle: String?, instructions: String?) =
            state("setInstructions") { it.setInstructions(instructionsTitle, instructions) }

    override fun setDurationText(duration: String) = state("setDurationText") { it.setDurationText(duration) }

    override fun setPhotoSection(isVisible: Boolean, photos: List<Photo>, canAddPhotos: Boolean) =
            state("setPhotoSection") { it.setPhotoSection(isVisible, photos, canAddPhotos) }

    override fun setDescription(description: String?) = state("setDescription") { it.setDescription(description) }

    override fun setLink(link: String?) = state("setLink") { it.setLink(link) }

    override fun setReplyEmail(email: String?) = state("setReplyEmail") { it.setReplyEmail(email) }

    override fun setPosterName(posterName: String?) = state("setPosterName") { it.setPosterName(posterName) }

    override fun setUsesUnitSuffix(usesUnitSuffix: Boolean) = state("setUsesUnitSuffix") { it.setUsesUnitSuffix(usesUnitSuffix) }

    override fun setReplyOptions(isVisible: Boolean, isChecked: Boolean) =
            state("setReplyOptions") { it.setReplyOptions(isVisible, isChecked) }

    override fun setSaveEnabled(isEnabled: Boolean) = state("setSaveEnabled") { it.setSaveEnabled(isEnabled) }

    override fun showErrors(errors: String) = once("showErrors") { it.showErrors(errors) }

    /**
     * Kept as state rather than one-shot, so the latest message is shown again each time a view
     * attaches, unlike showErrors.
     */
    override fun showMessage(message: String) = state("showMessage") { it.showMessage(message) }

    /**
     * Kept as state and nothing in this class undoes it, so once called, every view that attaches
     * later is disabled again by the replay.
     */
    override fun disableEditing() = state("disableEditing") { it.disableEditing() }

    /**
     * One-shot: if no view is attached when close is called, the call is dropped and never reaches
     * a later view.
     */
    override fun close() = once("close") { it.close() }
}
