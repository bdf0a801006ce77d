/*
 * Edits the photo and caption of one RequestAttachment2 received through the fragment arguments.
 * Caption edits and photo picks are forwarded to AttachmentPresenter, which calls back showPhoto,
 * showCaption, showTitle and changeCaptionVisibility to render the state. Back presses are
 * intercepted once: the first one asks the presenter to broadcast the change, and only after
 * onAttachmentSaved sets saved does the next back press, issued by the fragment itself, leave the
 * screen.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments

import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.PhotoCaptionView
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.utils.showPhotoPopup
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BasePermissionFragment
import com.welravia.mainapp.requests.model.RequestAttachment2
import com.welravia.mainapp.requests.presenter.AttachmentPresenter
import kotlinx.android.synthetic.main.fragment_attachment_editor.*

class AttachmentEditorFragment : BasePermissionFragment<BaseView>(), PhotoCaptionView {

    override val viewClass: Class<BaseView>
        get() = BaseView::class.java

    // Becomes true only in onAttachmentSaved; after that, back handling falls through to the
    // default behaviour.
    private var saved = false

    // Must be assigned before the caption listener or any presenter callback runs; reading it
    // earlier throws UninitializedPropertyAccessException.
    lateinit var presenter: AttachmentPresenter

    // When the arguments are missing or hold no attachment, the presenter starts from an empty
    // RequestAttachment2.
    protected fun createPresenterFromArgs(): AttachmentPresenter =
            AttachmentPresenter(arguments?.getParcelable(ARGS_ATTACHMENT) ?: RequestAttachment2())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_attachment_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every keystroke sends the full caption text, not just the change.
        photoCaption.addTextChangedListener(TextChangeListener {
            presenter.setCaption(it.toString())
        })
    }

    override fun onPermissionsGranted() = presenter.broadcastAttachmentChanged()

    override fun onImageUriSelected(uri: Uri) = presenter.loadAttachmentFromUri(uri)

    override fun onFilePicked(filePath: String) = presenter.attachFile(filePath)

    // Leaving the editor hands the photo and caption back to the form first
    override fun handleBackPressed(): Boolean {
        if (saved) return super.handleBackPressed()
        // Returning true consumes the back press; the screen closes later, once the presenter
        // confirms through onAttachmentSaved.
        presenter.broadcastAttachmentChanged()
        return true
    }

    override fun onAttachmentSaved() {
        saved = true
        // This re-enters handleBackPressed, which now sees saved as true and lets the default
        // handling close the screen.
        activity?.onBackPressed()
    }

    override fun showPhoto(photoPath: String?, canRemovePhoto: Boolean, canEditPhoto: Boolean) {
        if (photoPath != null) {
            // The placeholder and its tap action are cleared so that only the delete button stays
            // interactive over a loaded photo.
            photo.setImageResource(0)
            photo.setOnClickListener(null)
            if (canRemovePhoto) {
                deletePhotoButton.show()
                deletePhotoButton.setOnClickListener { presenter.removePhoto() }
            } else {
                deletePhotoButton.hide()
            }

            photo.displayImage(photoPath)
        } else {
            // With no photo, a placeholder is shown. Tapping it opens the library or camera popup
            // only when editing is allowed; otherwise it is tinted gray and the no-permission
            // message appears.
            deletePhotoButton.hide()
            photo.setImageResource(R.drawable.add_photo_button)
            if (canEditPhoto) {
                noPermissionMessage.hide()
                photo.clearColorFilter()
                photo.setOnClickListener {
                    it.showPhotoPopup(::openPhotoLibrary, ::openCamera)
                }
            } else {
                noPermissionMessage.show()
                // SRC_IN paints gray over the image's non-transparent pixels only.
                photo.setColorFilter(getColor(R.color.gray), PorterDuff.Mode.SRC_IN)
                photo.setOnClickListener(null)
            }
        }
    }

    override fun showTitle(title: String) {
        activity?.title = title
    }

    override fun showCaption(caption: String?, isEditable: Boolean) {
        photoCaption.setText(caption)
        // With false the caption cannot be focused by touch, but setText above still updates it.
        photoCaption.isFocusableInTouchMode = isEditable
    }

    override fun changeCaptionVisibility(isVisible: Boolean) {
        if (isVisible) {
            photoGroup.show()
        } else {
            photoGroup.hide()
        }
    }

    companion object {

        private const val ARGS_ATTACHMENT = "args_attachment"

        /**
         * The attachment travels in the arguments bundle, so it survives fragment recreation.
         */
        fun createFragment(attachment: RequestAttachment2): AttachmentEditorFragment =
                AttachmentEditorFragment().apply { arguments = bundleOf(ARGS_ATTACHMENT to attachment) }
    }
}
