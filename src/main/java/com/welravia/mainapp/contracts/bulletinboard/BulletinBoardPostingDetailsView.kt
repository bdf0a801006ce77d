/*
 * Commands a presenter sends to the posting editor: it fills each field, shows or hides the price,
 * photo and reply sections, toggles save, reports errors and messages, and can lock editing or
 * close the screen.
 */
package com.welravia.mainapp.contracts.bulletinboard

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.core.model.Photo

interface BulletinBoardPostingDetailsView : MvpView {
    fun setCategory(category: String?)

    fun setTitle(title: String?)

    fun showPrice(shouldShow: Boolean, price: String?)

    fun setVisibility(isPosterVisible: Boolean, allowReplies: Boolean)

    fun setMaxDurationDays(maxDays: String)

    fun setInstructions(instructionsTitle: String?, instructions: String?)

    fun setDurationText(duration: String)

    /**
     * canAddPhotos is separate from isVisible, so a visible section can still refuse new photos.
     */
    fun setPhotoSection(isVisible: Boolean, photos: List<Photo>, canAddPhotos: Boolean)

    fun setDescription(description: String?)

    fun setLink(link: String?)

    fun setReplyEmail(email: String?)

    fun setPosterName(posterName: String?)

    fun setUsesUnitSuffix(usesUnitSuffix: Boolean)

    fun setReplyOptions(isVisible: Boolean, isChecked: Boolean)

    fun setSaveEnabled(isEnabled: Boolean)

    fun showErrors(errors: String)

    fun showMessage(message: String)

    fun disableEditing()

    fun close()
}
