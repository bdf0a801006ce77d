/*
 * Binds the repair-request form's views to MaintenanceRequestPresenter in both directions.
 * Listeners push every edit, switch toggle and click to the presenter, and the RepairRequestView
 * methods let the presenter push values, visibility, errors and navigation back. The showingFields
 * flag stops a value the presenter writes into a field from coming back as a user edit.
 * saveEnabled holds Save's state until the next menu preparation. Pressing Save disables it until
 * the presenter enables it again, and hostView handles navigation and summaries.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.CategoryPickerView
import com.welravia.mainapp.activitylog.view.FormCloseListener
import com.welravia.mainapp.activitylog.view.RepairRequestView
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.utils.showPhotoPopup
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BasePermissionFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.requests.model.RepairRequest
import com.welravia.mainapp.requests.model.RequestAttachment2
import com.welravia.mainapp.requests.model.RequestPte
import com.welravia.mainapp.requests.model.RequestUrgency
import com.welravia.mainapp.requests.presenter.MaintenanceRequestPresenter
import com.welravia.mainapp.requests.view.adapters.RepairRequestsAttachmentsAdapter
import com.welravia.mainapp.requests.view.adapters.RequestClickListener
import kotlinx.android.synthetic.main.requests_fragment_form.*

/**
 * The repair request form: category, description, phone, e-mails, entry notes, permission to enter,
 * urgency, status and photos. Save submits it through MaintenanceRequestPresenter.
 */
class RepairRequestFormFragment : BasePermissionFragment<CategoryPickerView>(), RepairRequestView, RequestClickListener {

    // This property is lateinit and every listener set in onViewCreated calls it, so it must be
    // assigned before the user can touch the form.
    lateinit var presenter: MaintenanceRequestPresenter

    // The adapter is created with the fragment, not the view, so a rebuilt view reuses the same
    // adapter.
    private val attachmentsAdapter = RepairRequestsAttachmentsAdapter(this)
    // saveEnabled starts false, so Save is disabled until the presenter calls
    // setSaveEnabled(true).
    private var saveEnabled = false
    // showingFields is true only while showText writes into a field, and listen drops changes made
    // during that time.
    private var showingFields = false

    override val viewClass: Class<CategoryPickerView>
        get() = CategoryPickerView::class.java

    // The request id and entity id come from the arguments; either is null when newInstance got
    // null.
    fun createPresenterFromArgs() = MaintenanceRequestPresenter(
        arguments?.getString(ARGS_REQUEST_ID), arguments?.getString(ARGS_ENTITY_ID))

    // This reads false when there are no arguments.
    private val isFromQuickAddScreen: Boolean
        get() = arguments?.getBoolean(ARGS_IS_FROM_QUICK_ADD) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setHasOptionsMenu(true) is needed for onCreateOptionsMenu to be called at all, so
        // without it Save would never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.requests_fragment_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The photo list scrolls horizontally as a single strip.
        requestAttachments.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        requestAttachments.adapter = attachmentsAdapter
        requestCategory.setOnClickListener { presenter.showRequestCategory() }
        requestStatus.setOnClickListener { presenter.showStatus() }
        // Each switch maps to only two values: checked gives Yes or High, unchecked gives No or
        // Low. Hidden and any other urgency cannot be chosen here.
        requestPte.setOnCheckedChangeListener { _, checked -> presenter.setPte(if (checked) RequestPte.Yes else RequestPte.No) }
        requestUrgency.setOnCheckedChangeListener { _, checked -> presenter.setUrgency(if (checked) RequestUrgency.High else RequestUrgency.Low) }
        listen(requestDescription) { presenter.setDescription(it) }
        listen(requestPhone) { presenter.setPhone(it) }
        listen(requestEmail) { presenter.setEmail(it) }
        listen(requestNotes) { presenter.setNotes(it) }
    }

    private fun listen(editText: EditText, onChanged: (String) -> Unit) {
        // Text set by showText arrives while showingFields is true and is ignored, so only typing
        // reaches the presenter.
        editText.addTextChangedListener(TextChangeListener { if (showingFields.not()) onChanged(it.toString()) })
    }

    private fun showText(editText: EditText, text: String?) {
        showingFields = true
        // A null text is compared as an empty string and setText runs only on a real difference. A
        // field holding "" that is shown null is left alone, so no change event or cursor reset
        // happens.
        if (editText.text.toString() != (text ?: "")) editText.setText(text)
        showingFields = false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The flag is applied each time the menu is prepared; ?. skips a menu that lacks the save
        // item.
        menu.findItem(R.id.menu_item_save)?.isEnabled = saveEnabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_item_save -> {
            // Disabled until the result of this submit is known
            setSaveEnabled(false)
            // The quick-add flag from the arguments goes with the submit.
            presenter.submit(isFromQuickAddScreen)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    // Both the picked image Uri and the picked file path are forwarded to the presenter, which
    // adds the photo.
    override fun onImageUriSelected(uri: Uri) = presenter.attachFromUri(uri)

    override fun onFilePicked(filePath: String) = presenter.addAttachment(filePath)

    // RequestClickListener: the add tile and the photos of the list
    override fun onClick(view: View) = view.showPhotoPopup(::openPhotoLibrary, ::openCamera)

    // A tapped photo in the list is handed to the presenter as it stands.
    override fun onRequestSelected(attachment: RequestAttachment2) = presenter.onAttachmentAdded(attachment)

    //region RepairRequestView
    override fun setTitle(title: String) {
        activity?.title = title
    }

    override fun disableEditing() {
        // Only the text fields and the four controls are disabled; the photo list keeps its own
        // addNewEnabled state.
        listOf(requestDescription, requestPhone, requestEmail, requestNotes).forEach { it.isEnabled = false }
        listOf(requestCategory, requestStatus, requestPte, requestUrgency).forEach { it.isEnabled = false }
    }

    override fun showAccessError(message: String) {
        requestAccessError.text = message
        requestAccessError.show()
    }

    override fun showCategoryName(name: String?) {
        // A null name shows the select-category prompt in its place.
        requestCategory.text = name ?: getString(R.string.maint_request_select_category)
    }

    override fun showInstructions(instructions: String?, email: String?) {
        // Non-null parts are joined by a newline. The view is hidden only when both parts are null
        // or blank, so instructions "" with email "a@b" shows "\na@b".
        requestInstructions.text = listOfNotNull(instructions, email).joinToString("\n")
        if (instructions.isNullOrBlank() && email.isNullOrBlank()) requestInstructions.hide() else requestInstructions.show()
    }

    override fun showStatus(visible: Boolean, status: String) {
        requestStatus.text = status
        if (visible) requestStatus.show() else requestStatus.hide()
    }

    override fun setSaveEnabled(enabled: Boolean) {
        saveEnabled = enabled
        // invalidateOptionsMenu leads to onPrepareOptionsMenu, which applies the flag. Without an
        // activity the flag is kept and applied at the next preparation.
        activity?.invalidateOptionsMenu()
    }

    // This acts only when the activity implements FormCloseListener; otherwise a successful save
    // leaves the form open.
    override fun onSaved() {
        (activity as? FormCloseListener)?.onRequestSubmitted()
    }

    override fun showAttachments(visible: Boolean, attachments: List<RequestAttachment2>, canAdd: Boolean) {
        attachmentsAdapter.addNewEnabled = canAdd
        // toList gives the adapter a list of its own, so later changes to the presenter's list do
        // not reach it.
        attachmentsAdapter.attachments = attachments.toList()
        if (visible) requestAttachments.show() else requestAttachments.hide()
    }

    override fun showDescription(description: String?) = showText(requestDescription, description)

    override fun showPhone(phone: String?) = showText(requestPhone, phone)

    override fun showEmail(email: String?) = showText(requestEmail, email)

    override fun showNotes(notes: String?) = showText(requestNotes, notes)

    override fun showPte(visible: Boolean, isTenantPaying: Boolean?) {
        // No value leaves the switch as it stands (what the user ticked)
        isTenantPaying?.let { requestPte.isChecked = it }
        if (visible) requestPte.show() else requestPte.hide()
    }

    override fun showUrgency(visible: Boolean, urgency: Int?) {
        // Only the High value checks the switch. Any other number unchecks it, and null leaves it
        // as it is.
        urgency?.let { requestUrgency.isChecked = it == RequestUrgency.High.value }
        if (visible) requestUrgency.show() else requestUrgency.hide()
    }

    override fun openCategoryPicker(isFromCategory: Boolean, categoryId: String?) {
        // This method and the three after it only forward to hostView, and do nothing while there
        // is no host.
        hostView?.openCategoryPicker(isFromCategory, categoryId)
    }

    override fun showCategoryPickerCount(status: Int?) {
        hostView?.showCategoryPickerCount(status)
    }

    override fun showAttachmentAdded(attachment: RequestAttachment2) {
        hostView?.showCategoryPickerSelection(attachment)
    }

    override fun showConfirmation(request: RepairRequest, isNew: Boolean) {
        hostView?.showCategoryPickerItem(request, isNew)
    }

    override fun showError(message: String) {
        // The error dialog is shown in the parent fragment manager under MessageDialogFragment's
        // tag.
        MessageDialogFragment.newInstance(message).show(parentFragmentManager, MessageDialogFragment.tag)
    }
    //endregion

    companion object {
        private const val ARGS_REQUEST_ID = "args_request_id"
        private const val ARGS_ENTITY_ID = "args_entity_id"
        private const val ARGS_IS_FROM_QUICK_ADD = "args_is_from_quick_add"

        /**
         * Both ids may be null; all three values are stored in the arguments and read back by the
         * getters above.
         */
        fun newInstance(requestId: String?, entityId: String?, isFromQuickAddScreen: Boolean) =
            RepairRequestFormFragment().apply {
                arguments = bundleOf(
                    ARGS_REQUEST_ID to requestId,
                    ARGS_ENTITY_ID to entityId,
                    ARGS_IS_FROM_QUICK_ADD to isFromQuickAddScreen
                )
            }
    }
}
