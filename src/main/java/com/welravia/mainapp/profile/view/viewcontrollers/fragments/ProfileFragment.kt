/*
 * Shows the user's profile as a RecyclerView list, sends each user action to ProfilePresenter, and
 * applies the presenter's callbacks to the adapter, the options menu and the action bar. The
 * presenter is built from the isForSettings argument. The adapter outlives the view and is
 * reattached whenever a view is created. The edit and save menu items are cached when the menu is
 * created, and applyMode is called from onCreateOptionsMenu, onStart and onResume so the mode is
 * applied again once those items exist. Logout goes through a confirmation dialog that targets
 * this fragment and reports back through onActivityResult.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.hideKeyboard
import com.welravia.mainapp.core.utils.showPhotoPopup
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BasePermissionFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.profile.model.ProfilePickerType
import com.welravia.mainapp.profile.presenter.ProfileMode
import com.welravia.mainapp.profile.presenter.ProfilePresenter
import com.welravia.mainapp.profile.view.ProfileMvpView
import com.welravia.mainapp.profile.view.ProfileView
import com.welravia.mainapp.profile.view.adapters.ProfileAdapter
import com.welravia.mainapp.profile.view.adapters.ProfileListAdapterView
import com.welravia.mainapp.profile.view.viewcontrollers.activities.ProfilePickerActivity
import com.welravia.mainapp.unitlookup.model.Occupant
import com.welravia.mainapp.unitlookup.model.PhoneNumber

/**
 * Acts both as the MVP view driven by the presenter and as the listener the adapter calls for row
 * clicks and field edits.
 */
class ProfileFragment: BasePermissionFragment<ProfileMvpView>(), ProfileView, ProfileListAdapterView {
    companion object Factory {
        private const val KEY_IS_FOR_SETTINGS = "key_is_for_settings"
        /**
         * Request code given to the confirmation dialog and checked in onActivityResult to
         * recognise its answer.
         */
        private const val LOGOUT_CONFIRMATION_CODE = 201

        /**
         * The flag lives in the arguments so createPresenter can read it whenever the presenter is
         * built, including after the fragment is recreated.
         */
        fun newInstance(isForSettings: Boolean = false): ProfileFragment = ProfileFragment().apply {
            arguments = bundleOf(KEY_IS_FOR_SETTINGS to isForSettings)
        }
    }

    @InjectPresenter
    lateinit var presenter: ProfilePresenter

    /**
     * Built when the fragment is constructed, not per view, so it keeps its items across view
     * recreation.
     */
    private val adapter =  ProfileAdapter(getMvpDelegate(), this)

    /**
     * Null until onCreateOptionsMenu runs, so updateMode calls made before then leave the menu
     * items unchanged.
     */
    private var saveMenuItem: MenuItem? = null

    private var editMenuItem: MenuItem? = null

    /**
     * Set in onActivityCreated and stays null when the host is not an AppCompatActivity.
     */
    private var actionBar: ActionBar? = null

    @ProvidePresenter
    fun createPresenter() = ProfilePresenter(arguments?.getBoolean(KEY_IS_FOR_SETTINGS) ?: false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a positive answer to the logout dialog triggers logout; cancelling or any other
        // request code is ignored here.
        if (requestCode == LOGOUT_CONFIRMATION_CODE && resultCode == Activity.RESULT_OK) {
            presenter.logout()
        }
    }

    override fun onImageUriSelected(uri: Uri) {
        presenter.onImageSelected(uri)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.profile_menu, menu)
        editMenuItem = menu.findItem(R.id.edit)
        saveMenuItem = menu.findItem(R.id.save)
        // Applies the mode again now that the menu items exist, because earlier mode updates found
        // them null.
        presenter.applyMode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.profileRecyclerView).apply {
            adapter = this@ProfileFragment.adapter
        }
    }

    override fun onPhotoClick(view: View, hasImage: Boolean) {
        view.showPhotoPopup(
            { openPhotoLibrary() },
            { openCamera() },
            hasImage,
            presenter::onRemovePhotoClick
        )
    }

    override fun updateMode(mode: ProfileMode) {
        when {
            // Checked first, so a fragment that is not attached never shows the menu, whatever the
            // mode.
            !isAdded || mode == ProfileMode.READ_ONLY -> {
                setMenuVisibility(false)
                actionBar?.setHomeButtonEnabled(false)
            }

            // View mode offers Edit and hides Save.
            mode == ProfileMode.VIEW -> {
                setMenuVisibility(true)
                editMenuItem?.isVisible = true
                saveMenuItem?.isVisible = false
                actionBar?.setHomeButtonEnabled(false)
            }

            // Edit mode swaps the items to show Save and enables the home button.
            mode == ProfileMode.EDIT -> {
                setMenuVisibility(true)
                editMenuItem?.isVisible = false
                saveMenuItem?.isVisible = true
                actionBar?.setHomeButtonEnabled(true)
            }
        }
    }

    override fun updateProfileInfo(
        occupant: Occupant?,
        mode: ProfileMode,
        showAllPhones: Boolean,
        photoEditable: Boolean
    ) {
        // All four settings are applied before a single buildItems, so the list is rebuilt once
        // with the combined state.
        adapter.setOccupant(occupant)
        adapter.setMode(mode)
        adapter.setPhotoEditable(photoEditable)
        adapter.setShowAllPhones(showAllPhones)
        adapter.buildItems()
    }

    override fun onCountryCodeClick(number: PhoneNumber) {
        presenter.onCountryCodeClick(number)
    }

    override fun openPicker(numberId: String, pickerType: ProfilePickerType) {
        // With no context (fragment detached) the picker is not opened.
        this.context?.also {
            startActivity(
                ProfilePickerActivity.createIntent(
                    it,
                    numberId,
                    pickerType
                )
            )
        }
    }

    override fun showLogoutConfirmationDialog(title: String, message: String, positiveAction: String) {
        val dialog = ConfirmationDialogFragment.newInstance(
            title = title,
            message = message,
            positive = positiveAction
        ).apply {
            // The target fragment and request code route the dialog's result back to
            // onActivityResult above.
            setTargetFragment(this@ProfileFragment, LOGOUT_CONFIRMATION_CODE)
        }

        // When there is no fragment manager the dialog is silently not shown.
        fragmentManager?.also { dialog.show(it, ConfirmationDialogFragment.TAG) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        actionBar = (activity as? AppCompatActivity)?.supportActionBar
    }

    override fun onPhoneTypeClick(number: PhoneNumber) {
        presenter.onPhoneTypeClick(number)
    }

    override fun showTitle(title: String) {
        activity?.setTitle(title)
    }

    override fun updatePushNotificationsSettings(pushSectionVisible: Boolean, pushNotificationsOn: Boolean) {
        adapter.setPushSectionVisible(pushSectionVisible)
        adapter.setPushNotificationsOn(pushNotificationsOn)
        adapter.buildItems()
    }

    /**
     * Edit and Save are consumed by returning true, and any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.edit -> {
                presenter.startEdit()
            }

            R.id.save -> {
                // Hides the keyboard before saving so it does not stay over the screen after the
                // save.
                view?.hideKeyboard()
                presenter.onSaveButtonClick()
            }

            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu is never called and the edit and save items stay null.
        setHasOptionsMenu(true)
    }

    override fun showValidationMessage(message: String) {
        fragmentManager?.also {
            MessageDialogFragment.newInstance(message)
                .show(it, MessageDialogFragment.tag)
        }
    }

    override fun onCellPhoneChanged(cellPhone: String?) {
        presenter.setCellPhone(cellPhone)
    }

    override fun onEmailChanged(email: String?) {
        presenter.setEmail(email)
    }

    override fun onFeedbackClick() {
        presenter.onFeedbackClick()
    }

    /**
     * Applies the mode again on each resume so the menu matches the presenter state after
     * returning to the screen.
     */
    override fun onResume() {
        super.onResume()

        presenter.applyMode()
    }

    override fun requestLogout() {
        presenter.onLogoutClick()
    }

    override fun onEmergencyContactInfoChanged(emergencyContactInfo: String?) {
        presenter.setEmergencyContactInfo(emergencyContactInfo)
    }

    override fun onPushNotificationsToggled(enabled: Boolean) {
        presenter.setPushNotificationsEnabled(enabled)
    }

    override fun onPhoneNumbersChanged(numbers: MutableList<PhoneNumber>) {
        presenter.setPhoneNumbers(numbers)
    }

    override fun onHomePhoneChanged(homePhone: String?) {
        presenter.setHomePhone(homePhone)
    }

    override fun onWorkPhoneChanged(workPhone: String?) {
        presenter.setWorkPhone(workPhone)
    }

    override val viewClass: Class<ProfileMvpView>
        get() = ProfileMvpView::class.java

    /**
     * The adapter's logout row uses the same path as requestLogout.
     */
    override fun onLogoutClick() = requestLogout()

    override fun setItemSelected(itemView: View, isSelected: Boolean) {
        itemView.isSelected = isSelected
    }

    override fun close() {
        activity?.onBackPressed()
    }

    override fun openSendUserFeedback() {
        hostView?.openSendUserFeedback()
    }

    override fun onStart() {
        super.onStart()

        presenter.applyMode()
    }

    /**
     * Returns whatever cancelEdit returns.
     */
    override fun handleBackPressed(): Boolean =  presenter.cancelEdit()

    override fun onFilePicked(filePath: String) {
        presenter.onPhotoPathSelected(filePath)
    }
}
