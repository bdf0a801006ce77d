/*
 * Drives the screen for creating or editing one repair request. onStart either builds a fresh
 * request from the building's default category, the current building and the current occupant, or
 * loads a saved one, and then pushes every field to the view. After that, broadcasts for category,
 * status and attachment changes, and the public setters the view calls, change the working request
 * in place. Each change rechecks whether saving is allowed by comparing the request with a
 * snapshot taken at load time. submit validates the request, then either asks the view to confirm
 * a waiver or hands the request to the repository. Edits made before onStart's load succeeds do
 * nothing, because every change goes through the nullable request.
 */
package com.welravia.mainapp.requests.presenter

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.RepairRequestView
import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.BLWaiverType
import com.welravia.mainapp.core.presenter.BroadcastPresenter
import com.welravia.mainapp.core.utils.copyUriToFilePath
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.isValidEmailList
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.requests.model.MaintenanceRequestRepository
import com.welravia.mainapp.requests.model.RepairRequest
import com.welravia.mainapp.requests.model.RequestAttachment2
import com.welravia.mainapp.requests.model.RequestPte
import com.welravia.mainapp.requests.model.RequestStatus
import com.welravia.mainapp.requests.model.RequestUrgency
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.UUID

/**
 * A null or empty requestId means a new request. buildingId is used only to fetch the default
 * category for a new request.
 */
class MaintenanceRequestPresenter(
    private val requestId: String?,
    private val buildingId: String?
) : BroadcastPresenter<RepairRequestView>() {

    private var building: Building? = null
    /**
     * The working copy that the setters and broadcast handlers mutate. It stays null until a load
     * succeeds, or when the loaded request is not saved.
     */
    private var request: RepairRequest? = null
    /**
     * This stays null for new requests, so refreshSaveEnabled reports a change whenever request
     * exists.
     */
    private var originalRequest: RepairRequest? = null

    /**
     * These actions must match the branches in handleBroadcast. Any other action is ignored there.
     */
    override fun getIntentFilter() = IntentFilter().also { filter ->
        filter.addAction("com.welravia.clancyquay.filter_repair_request_category")
        filter.addAction("com.welravia.clancyquay.filter_repair_request_status")
        filter.addAction("com.welravia.clancyquay.filter_attachment_changed")
    }

    override fun handleBroadcast(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.welravia.clancyquay.filter_repair_request_category" -> {
                loadCategory(intent.getStringExtra("key_repair_request_category_type"))
            }
            "com.welravia.clancyquay.filter_repair_request_status" -> {
                // A missing extra falls back to None, which updateRequestStatus ignores.
                updateRequestStatus(intent.getIntExtra("key_request_status", RequestStatus.None.value))
            }
            "com.welravia.clancyquay.filter_attachment_changed" -> {
                val attachment = intent.getParcelableExtra<RequestAttachment2>("key_attachment")
                // A broadcast without an attachment extra changes nothing.
                attachment?.let(::updateAttachment)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Either branch yields one subscription, and it is registered with addDisposables.
        addDisposables(if (requestId.isNullOrEmpty()) {
            // This is a new request; the building determines several of its parameters
            view.setTitle(R.string.maint_request_title_new.getString())

            // The category is kept only if it is flagged as default. Otherwise the user must pick
            // one before validation passes.
            MaintenanceRequestRepository.getCategory(buildingId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ category ->
                    building = BuildingRepository.getCurrentBuilding()

                    // The building's pte decides isTenantPaying below: Yes gives true, No gives
                    // false, Hidden gives null.
                    val pte = RequestPte.Factory.fromInteger(building?.pte)

                    val occupant = UnitLookupRepository.getCurrentOccupant()

                    // New requests start Open with Low urgency. The refresh below passes false, so
                    // status cannot be changed on a new request.
                    request = RepairRequest(
                        created = Date(),
                        defaultEmail = occupant?.email,
                        status = RequestStatus.Open,
                        isTenantPaying = when (pte) {
                            RequestPte.Yes -> true
                            RequestPte.No -> false
                            RequestPte.Hidden -> null
                        },
                        urgencyNumber = RequestUrgency.Low.value,
                        category = if (category.isDefault) category else null
                    )

                    // Refresh the view to reflect the newly created request
                    refreshView(false, (building?.isMaintRequestUrgencyFieldActive == true), pte)

                }, NewRequestErrorIgnorer)

        } else MaintenanceRequestRepository.getRequest(requestId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ savedRequest ->
                // Get the building that this request uses to determine certain parameters
                building = BuildingRepository.getCurrentBuilding()

                // Keep track of this request and a copy for comparison
                request = if (savedRequest.isSaved) savedRequest else null
                // The snapshot gets its own attachments list and copies of them, so adding, removing
                // or recaptioning attachments on request does not change it and refreshSaveEnabled
                // can detect the difference.
                // When the loaded request is not saved, both stay null and every later edit does
                // nothing.
                originalRequest = request?.copy(attachments = request?.attachments?.map { it.copy() }?.toMutableList() ?: mutableListOf())

                // Check if the occupant is restricted and show error accordingly
                val occupant = UnitLookupRepository.getCurrentOccupant()
                // A restricted occupant can still view the request, but editing is disabled.
                // isReadOnly only picks which error message is shown.
                if (occupant != null && occupant.isRestricted) {
                    view.disableEditing()

                    if (!occupant.isReadOnly) {
                        view.showAccessError(R.string.error_message_staff_access.getString())
                    } else {
                        view.showAccessError(R.string.error_message_read_only_access.getString())
                    }
                }

                // Determine various view characteristics based on the building
                val isAllowedToChangeMaintenanceRequestStatus = (building?.isAllowedToChangeMaintenanceRequestStatus == true)
                val isMaintRequestUrgencyFieldActive = (building?.isMaintRequestUrgencyFieldActive == true)
                val pte = RequestPte.Factory.fromInteger(building?.pte)

                // View the request we are working on
                refreshView(isAllowedToChangeMaintenanceRequestStatus, isMaintRequestUrgencyFieldActive, pte)
            }, EditRequestErrorIgnorer)
        )
    }

    /**
     * Returns an empty string when the request is valid, otherwise one message per line. Example:
     * a blank description and no category give two lines joined by a newline.
     */
    private fun buildValidationErrors(): String {
        val messages = mutableListOf<String>()

        if (request?.description.isNullOrBlank()) {
            messages.add(R.string.maint_request_val_desc.getString())
        }

        // Phone is required only when the building asks for it.
        if (building?.isMaintRequestResidentPhoneRequired == true) {
            if (request?.phone.isNullOrBlank()) {
                messages.add(R.string.maint_request_val_phone.getString())
            }
        }

        // Email is optional. When present, a null result from isValidEmailList counts as invalid,
        // because the check is against true.
        if (!request?.email.isNullOrBlank()) {
            if (request?.email.isValidEmailList() != true) {
                messages.add(R.string.error_invalid_email.getString())
            }
        }

        if (request?.category == null) {
            messages.add(R.string.maint_request_choose_category.getString())
        }

        return messages.joinToString("\n")
    }

    /**
     * A null id does nothing. Load errors are swallowed, so the current category stays.
     */
    private fun loadCategory(categoryTypeId: String?) {
        if (categoryTypeId != null) {
            addDisposables(MaintenanceRequestRepository.getCategory(categoryTypeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ requestCategory ->
                    request?.category = requestCategory
                    refreshSaveEnabled()
                    view.showCategoryName(request?.category?.name)
                    // The instructions text is formatted with the category name. It is shown
                    // together with the category email.
                    val categoryDescription = (getApplicationContext().getString(R.string.maint_request_instructions, request?.category?.name))
                    view.showInstructions(categoryDescription, request?.category?.email)
                }, CategoryErrorIgnorer)
            )
        }
    }

    /**
     * Sets closedDate from the chosen status. Example: if the request was loaded as Open and the
     * user picks Closed, the date becomes now. If it was loaded Closed, moved to Open and then
     * back to Closed, the original closedDate comes back. Any non-Closed status clears the date.
     */
    private fun updateRequestStatus(requestStatusValue: Int) {
        val requestStatus = RequestStatus.Factory.fromInteger(requestStatusValue)

        if (requestStatus != RequestStatus.None) {
            request?.also { r ->
                if (requestStatus == RequestStatus.Closed) {
                    if (originalRequest?.status != RequestStatus.Closed) {
                        r.closedDate = Date()
                    } else {
                        r.closedDate = originalRequest?.closedDate
                    }
                } else {
                    r.closedDate = null
                }

                r.status = requestStatus
            }

            refreshSaveEnabled()
            // The status is shown even when request is null.
            view.showStatus(true, requestStatus.toString())
        }
    }

    /**
     * Matches the incoming attachment by id. An empty filePath removes the match. A different path
     * replaces the match with a copy that gets a new UUID, the current occupant's name, the
     * current time and isNew. A matching path only updates the description. An unknown id with a
     * path is added as new.
     */
    private fun updateAttachment(newAttachment: RequestAttachment2) {
        val currentAttachment = request?.attachments?.find { it.id == newAttachment.id }

        if (newAttachment.filePath.isNullOrEmpty()) {
            // The new attachment is empty, so remove the current one if it exists
            if (currentAttachment != null) {
                request?.attachments?.remove(currentAttachment)
            }
        } else if (currentAttachment?.filePath != newAttachment.filePath) {
            if (currentAttachment != null) {
                request?.attachments?.remove(currentAttachment)
            }

            // The contents are changed. Mark the attachment as new
            val occupant = UnitLookupRepository.getCurrentOccupant()
            // If the attachments list is null, nothing is added here, unlike addAttachment, which
            // creates the list.
            request?.attachments?.add(newAttachment.copy(
                id = UUID.randomUUID().toString(),
                occupantName = occupant?.name,
                created = Date(),
                isNew = true
            ))
        } else {
            // The contents are the same, so just update the description.
            currentAttachment?.description = newAttachment.description
        }

        refreshAttachments()
        refreshSaveEnabled()
    }

    /**
     * Relies on RepairRequest's equals. The snapshot's copied attachment list keeps the two
     * objects different once attachments change.
     */
    private fun refreshSaveEnabled() {
        // Make sure there is something to be saved
        view.setSaveEnabled(originalRequest != request)
    }

    /**
     * Chooses create or update by whether a requestId was given. onSaved is called straight after
     * the repository call, with no result observed here.
     */
    private fun saveRequest() {
        request?.also { r ->
            if (requestId.isNullOrEmpty()) {
                MaintenanceRequestRepository.createRequest(r)
            } else {
                MaintenanceRequestRepository.updateRequest(r)
            }

            view.onSaved()
        }
    }

    private fun refreshAttachments() {
        // Adding needs the building's photo flag and an occupant that is explicitly not
        // restricted. A null occupant gives false.
        val canAddAttachment = building?.allowResidentsToAddRepairRequestPhotos == true &&
                UnitLookupRepository.getCurrentOccupant()?.isRestricted == false
        // The attachments area is shown when attachments exist or when adding is allowed.
        val showAttachmentsLayout = !request?.attachments.isNullOrEmpty() || canAddAttachment

        // An empty list is passed when there are no attachments, so the view never receives null.
        view.showAttachments(showAttachmentsLayout, request?.attachments ?: mutableListOf(), canAddAttachment)
    }

    /**
     * Pushes every field of the working request to the view. The flags come from the building and
     * decide which optional fields are shown or editable.
     */
    private fun refreshView(isAllowedToChangeMaintenanceRequestStatus: Boolean,
                            isMaintRequestUrgencyFieldActive: Boolean,
                            pte: RequestPte?) {
        refreshAttachments()

        view.showCategoryName(request?.category?.name)
        view.showInstructions(
            request?.category?.name?.let { R.string.maint_request_instructions.getFormattedString(it) },
            request?.category?.email)

        view.showDescription(request?.description)
        view.showPhone(request?.phone)
        view.showEmail(request?.email)

        // The pte field is shown unless the building hides it. A null pte still shows it.
        view.showPte((pte != RequestPte.Hidden), request?.isTenantPaying)
        // An empty string is shown when there is no status.
        view.showStatus(isAllowedToChangeMaintenanceRequestStatus, request?.status?.toString() ?: "")
        view.showUrgency(isMaintRequestUrgencyFieldActive, request?.urgencyNumber)
        view.showNotes(request?.notes)
    }

    /**
     * The file copy runs on the IO scheduler and the result is handled on the main thread. Copy
     * errors are dropped, so the attachment list does not change.
     */
    fun attachFromUri(uri: Uri) {
        addDisposables(copyUriToFilePath(uri)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ filePath ->
                addAttachment(filePath)
            }, UploadErrorIgnorer)
        )
    }

    fun showRequestCategory() {
        view.openCategoryPicker(true, request?.category?.id)
    }

    /**
     * A null argument is ignored, and saving stays as it was.
     */
    fun setPte(isTenantPaying: RequestPte?) {
        isTenantPaying?.also {
            request?.pte = it
            refreshSaveEnabled()
        }
    }

    fun setUrgency(urgency: RequestUrgency?) {
        urgency?.also {
            request?.urgency = it
            refreshSaveEnabled()
        }
    }

    /**
     * Passes the current status value to the view's picker so it can mark the selection.
     */
    fun showStatus() {
        view.showCategoryPickerCount(request?.status?.value)
    }

    fun onAttachmentAdded(attachment: RequestAttachment2) {
        view.showAttachmentAdded(attachment)
    }

    /**
     * The attachment is created with isDirty set and no id of its own. Without a request, it is
     * not stored, but the view is still refreshed.
     */
    fun addAttachment(filePath: String) {
        val occupant = UnitLookupRepository.getCurrentOccupant()
        val newAttachment = RequestAttachment2(
            created = Date(),
            occupantName = occupant?.name,
            filePath = filePath,
            isDirty = true
        )

        request?.also {
            if (it.attachments != null) {
                // Add the new attachment to the list
                it.attachments?.add(newAttachment)
            } else {
                it.attachments = mutableListOf(newAttachment)
            }
        }

        // Refresh the components
        refreshAttachments()
        refreshSaveEnabled()
    }

    /**
     * Does nothing without a request. Categories with a STRING or BOOLEAN waiver go to
     * confirmation instead of saving. The analytics event is logged only on the direct-save path.
     */
    fun submit(isNew: Boolean) {
        request?.also { r ->
            val errorMessages = buildValidationErrors()

            if (errorMessages.isBlank()) {
                // Confirm anything that requires a waiver
                if (r.category?.waiverType == BLWaiverType.STRING.value || r.category?.waiverType == BLWaiverType.BOOLEAN.value) {
                    view.showConfirmation(r, requestId == null)
                } else {
                    if (isNew) {
                        getFirebaseAnalytics().logBlEvent("Quick_Add_Repair_Request")
                    }

                    saveRequest()
                }
            } else {
                // Save is re-enabled so the user can correct the request and retry.
                view.showError(errorMessages)
                // Enable save button on failed validation
                view.setSaveEnabled(true)
            }
        }
    }

    /**
     * Each setter writes to the working request, if one exists, and rechecks whether saving is
     * allowed. Values are stored as given; checking waits for submit.
     */
    fun setEmail(emails: String?) {
        request?.email = emails
        refreshSaveEnabled()
    }

    fun setDescription(description: String?) {
        request?.description = description
        refreshSaveEnabled()
    }

    fun setPhone(phone: String?) {
        request?.phone = phone
        refreshSaveEnabled()
    }

    fun setNotes(notes: String?) {
        request?.notes = notes
        refreshSaveEnabled()
    }

    //region Default Disposable Consumers
    private object UploadErrorIgnorer: Consumer<Throwable> {
        override fun accept(t: Throwable?) {}
    }

    private object CategoryErrorIgnorer: Consumer<Throwable> {
        override fun accept(t: Throwable?) {}
    }

    /**
     * After a failed initial load, request stays null, so every later edit and submit does
     * nothing.
     */
    private object NewRequestErrorIgnorer: Consumer<Throwable> {
        override fun accept(t: Throwable?) {}
    }

    private object EditRequestErrorIgnorer: Consumer<Throwable> {
        override fun accept(t: Throwable?) {}
    }
    //endregion
}
