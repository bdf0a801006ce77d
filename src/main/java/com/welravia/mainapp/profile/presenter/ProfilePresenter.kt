/*
 * Presenter for the occupant profile screen, holding a saved copy of the occupant and a separate
 * edited copy that the view's setters and picker broadcasts change. onStart loads both copies,
 * picks the starting mode and subscribes to push-notification state. Save validates, compares the
 * two copies, logs analytics for phone, email and contact changes and then persists, while cancel
 * copies saved back over edited. Photo changes skip this cycle and are persisted at once. Every
 * copy goes through snapshot so the two occupants never share PhoneNumber objects.
 */
package com.welravia.mainapp.profile.presenter

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.welravia.clancyquay.R
import com.welravia.mainapp.BLApplication
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.model.Photo
import com.welravia.mainapp.core.presenter.BroadcastPresenter
import com.welravia.mainapp.core.utils.copyUriToFilePath
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getQuantityFormattedString
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.isPlayServicesAvailable
import com.welravia.mainapp.core.utils.isValidEmailList
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.fcm.BLPushNotifications
import com.welravia.mainapp.fcm.model.DeviceRegistrationRepository
import com.welravia.mainapp.profile.model.ProfilePickerType
import com.welravia.mainapp.profile.view.ProfileView
import com.welravia.mainapp.unitlookup.model.Occupant
import com.welravia.mainapp.unitlookup.model.PhoneCountryCode
import com.welravia.mainapp.unitlookup.model.PhoneNumber
import com.welravia.mainapp.unitlookup.model.PhoneNumberType
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class ProfilePresenter(private val isNewProfile: Boolean) : BroadcastPresenter<ProfileView>() {

    /**
     * Holds exactly the two actions that handleBroadcast branches on; the picker screens send them
     * back with the phone number id that openPicker received.
     */
    private val intentFilter = IntentFilter("com.welravia.clancyquay.profile_country_code_action").apply {
        addAction("com.welravia.clancyquay.profile_phone_type_action")
    }
    /**
     * Last persisted state, used as the baseline for change detection and as the source that
     * cancelEdit restores from; null for a new profile.
     */
    private var savedOccupant: Occupant? = null
    /**
     * Working copy changed by the setters and broadcasts; while it is null every setter silently
     * does nothing.
     */
    private var editedOccupant: Occupant? = null
    private var mode: ProfileMode = ProfileMode.VIEW

    fun startEdit() {
        setMode(ProfileMode.EDIT)
    }

    /**
     * Returns true only when an edit was actually discarded, so the caller can tell whether the
     * cancel request was consumed.
     */
    fun cancelEdit(): Boolean {
        // no op if mode is not edit
        if (mode != ProfileMode.EDIT) return false

        // Taking a fresh snapshot, not the saved instance itself, keeps later in-place phone
        // number edits from reaching the saved copy.
        editedOccupant = savedOccupant?.snapshot()
        setMode(ProfileMode.VIEW)
        return true
    }

    fun applyMode() {
        view.updateMode(mode)
    }

    /**
     * Validation runs first and returns early, so an invalid email leaves the screen in edit mode
     * with nothing saved.
     */
    fun onSaveButtonClick() {
        val validationError = getValidationError()

        if (validationError.isNotEmpty()) {
            view.showValidationMessage(validationError)
            return
        }

        // Empty phone rows are dropped only when the building uses the international phone format,
        // which is the layout where phoneNumbers is the list being edited.
        if (isBuildingEnabled()) {
            editedOccupant?.phoneNumbers = editedOccupant?.phoneNumbers
                ?.toMutableList()?.apply {
                    removeAll { it.phoneNumber.isNullOrBlank() }
                }
        }

        // Occupant supports copy, so this is structural equality: a save with no real change logs
        // nothing and skips the repository.
        if (savedOccupant != editedOccupant) {
            // Must run before savedOccupant is overwritten, because it compares the old and new
            // copies.
            trackPhoneNumberChanges()

            savedOccupant = editedOccupant?.snapshot()
            UnitLookupRepository.instance.saveOccupant(editedOccupant)
        }

        setMode(ProfileMode.VIEW)
    }

    private fun trackPhoneNumberChanges() {
        // Counts numbers whose id is absent from the saved list; if the saved occupant or its list
        // is null the check is not false, so every edited number counts as added.
        editedOccupant?.phoneNumbers?.filter { phonenumber1 ->
            savedOccupant?.phoneNumbers?.none { phonenumber2 -> phonenumber1.id == phonenumber2.id } != false
        }?.forEach {
            getFirebaseAnalytics().logBlEvent("Added_Phone_Number_And_Saved")
        }

        // A saved number counts as edited if its id now has a different full number or type, or if
        // it was removed. Example: saved ids a and b, edited ids b and c with b's number changed
        // gives one added event for c and two edited events for a and b.
        savedOccupant?.phoneNumbers?.filter { phonenumber2 ->
            editedOccupant?.phoneNumbers?.any { phonenumber1 -> phonenumber1.id == phonenumber2.id && (phonenumber1.fullNumber != phonenumber2.fullNumber || phonenumber1.type?.name != phonenumber2.type?.name) } == true
                || editedOccupant?.phoneNumbers?.none { phonenumber1 -> phonenumber1.id == phonenumber2.id } == true
        }?.forEach {
            getFirebaseAnalytics().logBlEvent("Edited_Phone_Number_And_Saved")
        }

        trackFieldChange(savedOccupant?.cellPhone, editedOccupant?.cellPhone, "Added_Phone_Number_And_Saved", "Edited_Phone_Number_And_Saved")
        trackFieldChange(savedOccupant?.homePhone, editedOccupant?.homePhone, "Added_Phone_Number_And_Saved", "Edited_Phone_Number_And_Saved")
        trackFieldChange(savedOccupant?.workPhone, editedOccupant?.workPhone, "Added_Phone_Number_And_Saved", "Edited_Phone_Number_And_Saved")
        trackFieldChange(savedOccupant?.email, editedOccupant?.email, "Added_Email_And_Saved", "Edited_Email_And_Saved")
        trackFieldChange(savedOccupant?.emergencyContactInfo, editedOccupant?.emergencyContactInfo, "Added_Contact_Info_And_Saved", "Edited_Contact_Info_And_Saved")
    }

    /**
     * Blank to non-blank logs newEvent; a non-blank old value that differs logs editEvent,
     * including when it is cleared; blank to blank logs nothing.
     */
    private fun trackFieldChange(oldValue: String?, newValue: String?, newEvent: String, editEvent: String) {
        if (oldValue.isNullOrBlank()) {
            if (!newValue.isNullOrBlank()) {
                getFirebaseAnalytics().logBlEvent(newEvent)
            }
        } else {
            if (oldValue != newValue) {
                getFirebaseAnalytics().logBlEvent(editEvent)
            }
        }
    }

    fun onCloseClick() {
        view.close()
    }

    fun onLogoutClick() {
        showLogoutConfirmation()
    }

    fun onFeedbackClick() {
        view.openSendUserFeedback()
    }

    fun setCellPhone(text: String?) {
        editedOccupant?.cellPhone = text
    }

    fun setHomePhone(text: String?) {
        editedOccupant?.homePhone = text
    }

    fun setWorkPhone(text: String?) {
        editedOccupant?.workPhone = text
    }

    fun setEmail(s: String?) {
        editedOccupant?.email = s
    }

    fun setEmergencyContactInfo(s: String?) {
        editedOccupant?.emergencyContactInfo = s
    }

    fun setPhoneNumbers(numbers: MutableList<PhoneNumber>) {
        editedOccupant?.phoneNumbers = numbers
    }

    fun onPhoneTypeClick(number: PhoneNumber) {
        view.openPicker(number.id, ProfilePickerType.PHONE_NUMBER_TYPE)
    }

    fun onCountryCodeClick(number: PhoneNumber) {
        view.openPicker(number.id, ProfilePickerType.COUNTRY_CODE)
    }

    /**
     * The copy runs on the io scheduler and the result is handled on the main thread; the
     * subscription is registered with addDisposables.
     */
    fun onImageSelected(uri: Uri) {
        copyUriToFilePath(uri).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ filePath ->
                onPhotoPathSelected(filePath)
            }, {})
            .let { addDisposables(it) }
    }

    /**
     * Applies and persists the photo at once, whatever the mode. Tracking runs before
     * savedOccupant changes so the old path is still the baseline.
     */
    fun onPhotoPathSelected(filePath: String) {
        editedOccupant?.photo = Photo(path = filePath)
        trackFieldChange(savedOccupant?.photo?.path, editedOccupant?.photo?.path, "Added_Resident_Photo", "Edited_Resident_Photo")
        updateView()
        // Putting the new photo into the saved copy means a later cancelEdit keeps it, and the
        // save comparison does not count it as a pending change.
        savedOccupant = savedOccupant?.snapshot()?.apply { photo = editedOccupant?.photo }
        UnitLookupRepository.instance.saveOccupantPhoto(editedOccupant)
    }

    fun onRemovePhotoClick() {
        editedOccupant?.photo = null
        getFirebaseAnalytics().logBlEvent("Edited_Resident_Photo")
        updateView()
        savedOccupant = savedOccupant?.snapshot()?.apply { photo = null }
        UnitLookupRepository.instance.saveOccupantPhoto(editedOccupant)
    }

    fun setPushNotificationsEnabled(it: Boolean) {
        BLPushNotifications.instance.syncRegistration(it)
    }

    fun logout() {
        BLApplication.logout()
    }

    /**
     * The extra key is the phone number id passed to openPicker; the matching number of the edited
     * copy is changed in place, and the view is refreshed whatever the action.
     */
    override fun handleBroadcast(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.welravia.clancyquay.profile_country_code_action" -> {
                val key = intent.getStringExtra("key_updated_item_id")
                val data = intent.getParcelableExtra<PhoneCountryCode>("key_country_code")
                editedOccupant?.phoneNumbers?.find { it.id == key }?.apply {
                    countryCode = data.countryCode
                }
            }
            "com.welravia.clancyquay.profile_phone_type_action" -> {
                val key = intent.getStringExtra("key_updated_item_id")
                val phoneType = intent.getParcelableExtra<PhoneNumberType>("key_phone_number_type")
                editedOccupant?.phoneNumbers?.find { it.id == key }?.apply {
                    type = phoneType
                }
            }
        }
        updateView()
    }

    override fun onStart() {
        super.onStart()
        // A new profile starts with no occupant, so isEditAllowed below is false and the screen is
        // read-only.
        savedOccupant = if (isNewProfile) null else UnitLookupRepository.instance.getCurrentOccupant()
        editedOccupant = savedOccupant?.snapshot()
        if (!isEditAllowed()) {
            // Set directly rather than through setMode, so updateMode is not called here;
            // updateView still passes the mode along.
            mode = ProfileMode.READ_ONLY
        }
        updateView()

        if (isNewProfile) {
            view.showTitle(R.string.tab_settings_text.getString())
        }

        // push settings depend on the stored preference and on whether a registration token is available
        Observable.combineLatest(DeviceRegistrationRepository.instance.observePushNotificationsEnabled(),
            BLPushNotifications.instance
                .registrationToken()
                .map { !it.isBlank() }
                .onErrorReturn { false }
                .toObservable(),
            BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { isPushNotificationsEnabled, isRegistrationTokenAvailable ->
                Pair(isPushNotificationsEnabled, isRegistrationTokenAvailable)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val currentBuilding = BuildingRepository.instance.currentBuilding
                // The toggle is usable only with a current building that has the delivery module,
                // the stored beta flag loading as true, Play services and a non-blank registration
                // token; a token error maps to false. The stored preference is passed separately
                // as the second value.
                val enabled = currentBuilding != null && currentBuilding.hasDeliveryModule() && ModelManager.INSTANCE.pushBetaStorage.load() == true && isPlayServicesAvailable() && it.second
                view.updatePushNotificationsSettings(enabled, it.first)
            }
            .let { addDisposables(it) }
    }

    override fun getIntentFilter(): IntentFilter = intentFilter

    private fun isBuildingEnabled(): Boolean = BuildingRepository.instance.currentBuilding?.useInternationalPhoneFormat == true

    /**
     * Requires a non-null occupant with isLocal false and a building that allows contact updates;
     * any null gives false.
     */
    private fun isEditAllowed(): Boolean = editedOccupant?.isLocal == false && BuildingRepository.instance.currentBuilding?.isUpdatingContactInfoAllowed == true

    /**
     * Zero unsynced items uses the plain message, one or more uses the plural message with the
     * count, and a negative count gives null, which logs out without asking. The dialog is shown
     * only when letIfNotBlank gives a non-null result; otherwise logout runs straight away.
     */
    private fun showLogoutConfirmation() {
        BuildingRepository.instance.observeUnsyncedItemCount()
            .subscribe { count ->
                val message = when {
                    count == 0 -> R.string.home_menu_logout_message.getString()
                    count >= 1 -> {
                        R.plurals.home_menu_logout_message.getQuantityFormattedString(count, count)
                    }
                    else -> null
                }

                if (message == null || message.letIfNotBlank {
                        view.showLogoutConfirmationDialog(
                            R.string.home_menu_logout_title.getString(),
                            it,
                            R.string.home_menu_logout_positive_button.getString()
                        )
                    } == null
                ) {
                    this@ProfilePresenter.logout()
                }
            }
            .let { addDisposables(it) }
    }

    /**
     * An empty result means valid; a blank email is not checked at all.
     */
    private fun getValidationError(): String {
        val validationErrorBuilder = StringBuilder()

        val email = editedOccupant?.email
        if (email.isNullOrBlank().not()) {
            if (!email.isValidEmailList()) {
                validationErrorBuilder.append(R.string.error_invalid_email.getString())
            }
        }

        return validationErrorBuilder.toString()
    }

    private fun setMode(mode: ProfileMode) {
        this.mode = mode
        view.updateMode(mode)
        updateView()
    }

    /**
     * The view receives a snapshot, so nothing it does to the phone numbers reaches
     * editedOccupant.
     */
    private fun updateView() {
        view.updateProfileInfo(editedOccupant?.snapshot(), mode, isBuildingEnabled(), hasEditableOccupant())
    }

    /**
     * Unlike isEditAllowed, this ignores the building's permission and only requires a non-local
     * occupant.
     */
    private fun hasEditableOccupant(): Boolean = editedOccupant?.isLocal == false
}

/** A copy that shares no phone number with this occupant, so edits of one number don't reach the other copy. */
private fun Occupant.snapshot() = copy(phoneNumbers = phoneNumbers?.map { it.copy() })
