/*
 * Shows the form for adding or editing a bulletin board posting, forwarding every field edit,
 * checkbox change and photo action to a presenter and drawing whatever the presenter sends back
 * through the view interface. Arguments set by newInstance choose the posting and category, and
 * createPresenter reads the same keys. The lateinit presenter must be assigned before
 * onViewCreated runs, because the listeners bound there reference it. Field focus recolors each
 * header through FocusColorListener, while save, close and refresh go to hostView.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingDetailsPresenter
import com.welravia.mainapp.bulletinboard.view.adapters.BulletinBoardPhotosAdapter
import com.welravia.mainapp.bulletinboard.view.adapters.PhotoListener
import com.welravia.mainapp.contracts.bulletinboard.BulletinBoardPostingDetailsView
import com.welravia.mainapp.contracts.bulletinboard.BulletinBoardPostingDetailsViewModel
import com.welravia.mainapp.core.model.Photo
import com.welravia.mainapp.core.utils.focusOnClick
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.hideKeyboard
import com.welravia.mainapp.core.utils.showPhotoPopup
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BasePermissionFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import kotlinx.android.synthetic.main.fragment_posting_details.*

class BulletinBoardPostingDetailsFragment :
        BasePermissionFragment<BulletinBoardPostingDetailsViewModel>(),
        BulletinBoardPostingDetailsView,
        PhotoListener {

    companion object {
        /**
         * A null posting means add mode, which onViewCreated uses to pick the screen title; the
         * quick-add flag is read back only by initializeForm.
         */
        fun newInstance(
                posting: String?,
                categoryId: String?,
                fromQuickAdd: Boolean
        ) = BulletinBoardPostingDetailsFragment().apply {
            arguments = bundleOf(
                    "key_posting" to posting,
                    "key_category_id" to categoryId,
                    "is_from_quick_add_screen_extra" to fromQuickAdd
            )
        }
    }

    // Kept as a field so setPosterName can remove and re-add this exact instance; a fresh lambda
    // would not match on removal.
    private val postedByTextWatcher =
            TextChangeListener { s -> presenter.setPosterName(s.toString()) }

    lateinit var presenter: BulletinBoardPostingDetailsPresenter

    // Reads the keys written by newInstance; either value is null when no arguments were set.
    fun createPresenter() =
            BulletinBoardPostingDetailsPresenter(
                    arguments?.getString("key_posting"),
                    arguments?.getString("key_category_id")
            )

    override val viewClass: Class<BulletinBoardPostingDetailsViewModel> = BulletinBoardPostingDetailsViewModel::class.java

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_posting_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments?.getString("key_posting") != null) {
            activity?.title = getString(R.string.marketplace_edit_posting)
        } else {
            activity?.title = getString(R.string.marketplace_add_posting)
        }

        // The adapter gets this fragment as its PhotoListener, so photo taps and removals return
        // to onPhotoClicked and onPhotoSelected.
        photoRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        photoRecyclerView.adapter = BulletinBoardPhotosAdapter(this)

        postingTitleHeader.text = getString(R.string.marketplace_item_title_prompt)

        // Each call sends the field's text to a presenter setter on every change and recolors the
        // header on focus.
        configureFields(
                postingTitle, postingTitleHeader, presenter::setTitle
        )

        configureFields(
                postingSubjectPrice, postingSubjectPriceHeader, presenter::setPrice
        )

        configureFields(
                postingSubjectDescription,
                postingSubjectDescriptionHeader,
                presenter::setDescription
        )

        configureFields(
                postingRelatedLink, postingRelatedLinkHeader, presenter::setLink
        )

        configureFields(
                postingReplyEmail, postingReplyEmailHeader, presenter::setReplyEmail
        )

        // On focus the field shows the marketplace_post_duration format and on blur the _text
        // format, both filled with presenter.durationDays; this setText also fires the field's
        // watcher, so setDurationDays receives the formatted string.
        configureFields(
                postDuration, postDurationHeader, presenter::setDurationDays
        ) {
            postDuration.setText(
                    getString(
                            if (it) {
                                R.string.marketplace_post_duration
                            } else {
                                R.string.marketplace_post_duration_text
                            }, presenter.durationDays
                    )
            )
        }

        // Wired by hand instead of through configureFields, so the watcher can be detached in
        // setPosterName.
        postedBy.addTextChangedListener(postedByTextWatcher)

        // Focus changes on the poster field are passed to presenter.setUnitSuffixVisible.
        bindFocusBehavior(postedBy, postedByHeader, presenter::setUnitSuffixVisible)

        // Sends the checkbox state together with whether the poster field currently has focus.
        showUnitCheckbox.setOnCheckedChangeListener { _, isChecked ->
            presenter.updateVisibility(isChecked, postedBy.isFocused)
        }

        notifyMeCheckbox.setOnCheckedChangeListener { _, isChecked ->
            presenter.setAllowReplies(isChecked)
        }
    }

    override fun onPhotoSelected(photo: Photo) {
        presenter.removePhoto(photo)
    }


    // The picked file path is handed to the presenter, which decides how to add the photo.
    override fun onFilePicked(filePath: String) {
        presenter.addPhotoFromPath(filePath)
    }

    override fun onImageUriSelected(uri: Uri) {
        presenter.addPhotoFromUri(uri)
    }

    override fun showMessage(message: String) {
        staffMessageView.text = message
        staffMessageView.isVisible = true
    }

    // The adapter is updated only while the section is shown; the safe cast makes this a no-op if
    // another adapter is attached.
    override fun setPhotoSection(shouldShow: Boolean, photos: List<Photo>, canAddPhotos: Boolean) {
        photosGroup.isVisible = shouldShow
        if (shouldShow) {
            (photoRecyclerView.adapter as? BulletinBoardPhotosAdapter)?.run {
                setEditable(canAddPhotos)
                this.photos = photos
            }
        }
    }

    override fun setLink(relatedLink: String?) {
        postingRelatedLink.setText(relatedLink)
    }

    override fun setDurationText(duration: String) {
        postDuration.setText(getString(R.string.marketplace_post_duration_text, duration))

    }

    // Without the detach, this setText would call presenter.setPosterName with the value the
    // presenter just supplied.
    override fun setPosterName(postedBy: String?) {
        // Detach the watcher so this programmatic update is not reported back to the presenter
        this.postedBy.removeTextChangedListener(postedByTextWatcher)
        this.postedBy.setText(postedBy)
        this.postedBy.addTextChangedListener(postedByTextWatcher)
    }

    // The divider is hidden exactly when the checkbox is hidden. Setting isChecked fires the
    // listener from onViewCreated whenever the state changes, which calls
    // presenter.setAllowReplies.
    override fun setReplyOptions(shouldShow: Boolean, shouldNotifyMe: Boolean) {
        notifyMeCheckbox.isVisible = shouldShow
        showUnitDivider.isGone = shouldShow.not()
        notifyMeCheckbox.isChecked = shouldNotifyMe
    }

    // Changing isChecked here fires the checkbox listener, which calls presenter.updateVisibility.
    override fun setVisibility(isChecked: Boolean, allowReplies: Boolean) {
        showUnitCheckbox.isChecked = isChecked
    }

    override fun setUsesUnitSuffix(usesUnitSuffix: Boolean) {
        showUnitCheckbox.isVisible = usesUnitSuffix
    }

    // The header shows the allowed maximum, filled into the marketplace_post_duration_title
    // format.
    override fun setMaxDurationDays(maxDays: String) {
        postDurationHeader.text = getString(R.string.marketplace_post_duration_title, maxDays)
    }

    override fun setSaveEnabled(isEnabled: Boolean) {
        hostView?.setSaveEnabled(isEnabled)
    }

    override fun close() {
        hostView?.close()
    }

    override fun onPhotoClicked(sender: View) {
        sender.showPhotoPopup(::openPhotoLibrary, ::openCamera)
    }

    // Headers stop being clickable, so focusOnClick can no longer move focus into their fields.
    // The poster field and both checkboxes stay editable.
    override fun disableEditing() {
        postingTitleHeader.isClickable = false
        postingTitle.isFocusable = false
        postingSubjectPriceHeader.isClickable = false
        postingSubjectPrice.isFocusable = false
        postingSubjectDescriptionHeader.isClickable = false
        postingSubjectDescription.isFocusable = false
        postingRelatedLinkHeader.isClickable = false
        postingRelatedLink.isFocusable = false
        postingReplyEmailHeader.isClickable = false
        postingReplyEmail.isFocusable = false
        postDurationHeader.isClickable = false
        postDuration.isFocusable = false
    }

    fun showProgress(showProgress: Boolean) {
        setLoading(showProgress)
    }

    // Hides the keyboard before submitting; a missing quick-add flag counts as false.
    fun initializeForm() {
        view?.hideKeyboard()
        presenter.submitPosting(arguments?.getBoolean("is_from_quick_add_screen_extra") ?: false)
    }

    // If the fragment has no fragmentManager, the message is dropped without showing a dialog.
    override fun showErrors(message: String) {
        fragmentManager?.let {
            MessageDialogFragment.FACTORY.newInstance(message).show(it, MessageDialogFragment.FACTORY.tag)
        }
    }

    override fun setCategory(category: String?) {
        this.category.text = category
    }

    // The price text is written even when the group is hidden.
    override fun showPrice(shouldShow: Boolean, price: String?) {
        priceGroup.isVisible = shouldShow
        postingSubjectPrice.setText(price)
    }

    // Instructions are shown only when non-blank, and the category divider is shown only when they
    // are hidden; for example, "  " hides the wrapper and shows the divider.
    override fun setInstructions(instructionsTitle: String?, instructions: String?) {
        postingInstructionsLabel.text = instructionsTitle
        postingInstructions.text = instructions
        val shouldShow = instructions.isNullOrBlank().not()
        postingInstructionsWrapper.isVisible = shouldShow
        categoryDivider.isVisible = shouldShow.not()
    }

    override fun setTitle(title: String?) {
        postingTitle.setText(title)
    }

    override fun setDescription(description: String?) {
        postingSubjectDescription.setText(description)
    }

    override fun setReplyEmail(email: String?) {
        postingReplyEmail.setText(email)
    }

    fun refresh() {
        hostView?.refresh()
    }

    // The watcher is not kept, so it cannot be detached. Programmatic setters such as setTitle or
    // setLink therefore also call the matching presenter setter.
    private fun configureFields(
            editText: EditText,
            textView: TextView,
            onTextChange: (String) -> Unit,
            onFocusChange: ((isFocused: Boolean) -> Unit)? = null
    ) {
        editText.addTextChangedListener(
                TextChangeListener { onTextChange(it.toString()) }
        )

        bindFocusBehavior(editText, textView, onFocusChange)
    }

    private fun bindFocusBehavior(
            editText: EditText,
            textView: TextView,
            onFocusChange: ((isFocused: Boolean) -> Unit)?
    ) {
        // Replaces any focus listener already set on the field.
        editText.onFocusChangeListener = FocusColorListener(textView, onFocusChange)
        textView.focusOnClick(editText)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Recolors the header on each focus change, then calls the optional callback with the new
    // focus state.
    private class FocusColorListener(
            private val textView: TextView,
            private val onFocusChanged: ((Boolean) -> Unit)?) :
            View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            textView.setTextColor(getColor(if (hasFocus) R.color.selector_view_color else R.color.form_title_color))
            onFocusChanged?.invoke(hasFocus)
        }
    }

}
