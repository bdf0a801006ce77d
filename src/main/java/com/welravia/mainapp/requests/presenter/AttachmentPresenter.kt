/*
 * Drives the edit screen for one request attachment's photo and caption. It changes the given
 * RequestAttachment2 in place and pushes each new state to the PhotoCaptionView. onFirstViewAttach
 * works out the remove and edit flags, and every later showPhoto call passes those flags on. Until
 * the view first attaches, both flags keep their initial false. A picked Uri is copied to a file
 * on the io scheduler and then attached on the main thread. broadcastAttachmentChanged sends the
 * edited attachment to local listeners and then tells the view it was saved.
 */
package com.welravia.mainapp.requests.presenter

import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.PhotoCaptionView
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.copyUriToFilePath
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.requests.model.RequestAttachment2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AttachmentPresenter(private val attachment: RequestAttachment2) : BasePresenter<PhotoCaptionView>() {

    private var canRemovePhoto = false
    private var canEditPhoto = false

    fun loadAttachmentFromUri(uri: Uri) {
        // The copy runs on the io scheduler and attachFile runs on the main thread. The error
        // callback is empty, so a failed copy leaves filePath as it was and the view is not
        // updated.
        addDisposable(copyUriToFilePath(uri)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                attachFile(it)
            }, {})
        )
    }

    fun attachFile(filePath: String) {
        attachment.filePath = filePath
        // Re-renders with the flags from onFirstViewAttach, so a newly attached photo keeps the
        // same remove and edit controls.
        view.showPhoto(attachment.filePath, canRemovePhoto, canEditPhoto)
    }

    fun setCaption(caption: String) {
        attachment.caption = caption
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        view.showTitle(R.string.maint_request_edit_photo.getString())
        val currentBuilding = BuildingRepository.instance.getCurrentBuilding()
        // Both flags fall back to false when there is no current building. Removing also requires
        // the attachment to belong to the current user.
        canRemovePhoto = (currentBuilding?.allowResidentsToDeleteRepairRequestPhotos
            ?: false) && attachment.isOwnedByCurrentUser
        canEditPhoto = currentBuilding?.allowResidentsToAddRepairRequestPhotos ?: false
        view.showPhoto(attachment.filePath, canRemovePhoto, canEditPhoto)

        // `caption?.isEmpty() != false` is true for both null and "". For example, an editable
        // attachment with caption null is hidden, while a read-only one shows its caption, even an
        // empty one.
        if (!attachment.isCaptionReadOnly && attachment.caption?.isEmpty() != false)
            view.changeCaptionVisibility(false)
        else
            view.showCaption(attachment.caption, attachment.isCaptionReadOnly)
    }

    /**
     * After clearing, the caption area shows as read-only and empty when canEditPhoto is set,
     * and is hidden otherwise.
     */
    fun removePhoto() {
        attachment.filePath = null
        view.showPhoto(attachment.filePath, canRemovePhoto, canEditPhoto)
        if (canEditPhoto) {
            view.changeCaptionVisibility(true)
            view.showCaption(null, true)
        } else {
            view.changeCaptionVisibility(false)
        }
    }

    fun broadcastAttachmentChanged() {
        val intent = Intent("com.welravia.clancyquay.filter_attachment_changed")
        // This putExtra overload compiles only if RequestAttachment2 is Parcelable or
        // Serializable. Receivers read it back under this key from this exact action.
        intent.putExtra("key_attachment", attachment)
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent)
        // The view is told the attachment was saved only after the broadcast has been sent.
        view.onAttachmentSaved()
    }
}
