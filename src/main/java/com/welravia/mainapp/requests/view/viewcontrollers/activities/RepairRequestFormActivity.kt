/*
 * Runs the repair-request flow inside a single fragment container. Without a request id in the
 * intent it starts at a category picker; with one it opens the form directly. Waiver, attachment
 * editor, status and subcategory screens are pushed onto the back stack under fixed tags.
 * showCategorySummary either replaces the flow with the form or pops back to the previous screen.
 * On completion, a new request (no id in the intent) switches to a confirmation screen, while an
 * existing one returns RESULT_OK to the caller. Several methods re-read the request id from the
 * intent or look up fragments by tag, so each tag must stay unique.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.CategoryDetailsView
import com.welravia.mainapp.activitylog.view.CategoryPickerView
import com.welravia.mainapp.activitylog.view.FormCloseListener
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.interfaces.ActivityView
import com.welravia.mainapp.core.view.interfaces.FormActivityListener
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.WaiverFragment
import com.welravia.mainapp.requests.model.RepairRequest
import com.welravia.mainapp.requests.model.RequestAttachment2
import com.welravia.mainapp.requests.presenter.RepairRequestConfirmationPresenter
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.AttachmentEditorFragment
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.CategoryPickerFragment
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.RepairRequestFormFragment
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.StatusPickerFragment

class RepairRequestFormActivity : BaseMvpActivity(), CategoryPickerView, CategoryDetailsView,
        FormCloseListener, FormActivityListener, ActivityView {

    /**
     * Leaving the confirmation screen ends the whole activity rather than returning to an earlier
     * screen.
     */
    override fun onConfirmed() = finish()

    /**
     * The picker was pushed with a back stack entry, so popping it returns to the screen beneath.
     */
    override fun closeCategoryPicker() = onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        if (savedInstanceState == null) {
            val requestId = intent.extras?.getString(ARGS_REQUEST_ID)
            // New request: the picker is passed false, so it is added without a back stack entry
            // or animation and becomes the root screen.
            if (requestId.isNullOrEmpty()) {
                openCategoryPicker(false, null)
            } else if (supportFragmentManager.findFragmentByTag(TAG_FORM_FRAGMENT) == null) {
                loadRequestForm(requestId = requestId)
            }
        }
    }

    /**
     * Relies on the confirmation screen always being added under ConfirmationFragment.TAG, as
     * onEntityChosen and onRequestSubmitted both do.
     */
    override fun updateHomeButton() {
        // No up navigation while the confirmation screen is shown
        if (supportFragmentManager.findFragmentByTag(ConfirmationFragment.TAG) != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            super.updateHomeButton()
        }
    }

    override fun showCategoryPickerItem(request: RepairRequest, isEmergency: Boolean) {
        // The quick-add flag defaults to false when the intent has no extras.
        changeFragment(
            fragment = WaiverFragment.FACTORY.newInstance(request, isEmergency,
                intent.extras?.getBoolean(ARGS_IS_FROM_QUICK_ADD_SCREEN_EXTRA) ?: false),
            addToBackStack = true,
            animate = true,
            tag = TAG_WAIVER_FRAGMENT
        )
    }

    override fun showCategoryPickerSelection(attachment: RequestAttachment2) {
        changeFragment(
            fragment = AttachmentEditorFragment.createFragment(attachment),
            addToBackStack = true,
            animate = true,
            tag = TAG_ATTACHMENT_EDITOR_FRAGMENT
        )
    }

    override fun showCategoryPickerCount(selectedEmergency: Int?) {
        changeFragment(
            fragment = StatusPickerFragment.newInstance(selectedEmergency),
            addToBackStack = true,
            animate = true,
            tag = TAG_STATUS_PICKER_FRAGMENT
        )
    }

    /**
     * The separate subcategory tag lets showCategorySummary tell whether one or two screens need
     * popping.
     */
    override fun showCategoryDetails(emergency: Boolean, categoryId: String?, categoryName: String?) {
        changeFragment(
            fragment = CategoryPickerFragment.newInstance(emergencyCategory = emergency, categoryId = categoryId,
                categoryName = categoryName),
            addToBackStack = true,
            animate = true,
            tag = TAG_SUBCATEGORY_FRAGMENT
        )
    }

    /**
     * isFromCategory controls the emergency flag, the back stack entry and the animation together;
     * itemName is passed on as the category id. From onCreate (false, null) this gives an
     * unanimated root picker; with true it is pushed, animated, over the current screen.
     */
    override fun openCategoryPicker(isFromCategory: Boolean, itemName: String?) {
        changeFragment(
            fragment = CategoryPickerFragment.newInstance(emergencyCategory = isFromCategory, categoryId = itemName),
            addToBackStack = isFromCategory,
            animate = isFromCategory,
            tag = TAG_CATEGORY_FRAGMENT
        )
    }

    /**
     * With popToRootScreen true, the form replaces the current screen with no back stack entry and
     * animates when entityId is non-empty. With false, one screen is popped, or two when a
     * subcategory picker is open, for example subcategory over category back to the form.
     */
    override fun showCategorySummary(entityId: String?, popToRootScreen: Boolean) {
        if (popToRootScreen) {
            loadRequestForm(entityId = entityId)
        } else {
            with(supportFragmentManager) {
                // Leave the subcategory picker as well, if it is open
                if (findFragmentByTag(TAG_SUBCATEGORY_FRAGMENT) != null) {
                    // onBackPressed here resolves to the activity's method, so each call pops one
                    // back stack entry.
                    onBackPressed()
                }
                onBackPressed()
            }
        }
    }

    override fun onEntityChosen(entityId: String) {
        val requestId = intent.extras?.getString(ARGS_REQUEST_ID)
        // Same split as onRequestSubmitted: a new request moves to the confirmation screen, while
        // an existing one reports back to its caller.
        if (requestId.isNullOrBlank()) {
            val fragment = ConfirmationFragment.newInstance(RepairRequestConfirmationPresenter())
            // Unlike changeFragment, this transaction replaces the container without adding a back
            // stack entry. It still uses ConfirmationFragment.TAG, which updateHomeButton relies
            // on.
            supportFragmentManager.beginTransaction()
                    .apply {
                        setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit)
                        replace(R.id.fragment, fragment, ConfirmationFragment.TAG)
                        commit()
                    }
        } else {
            setResult(Activity.RESULT_OK)
            // The activity finishes directly, so any screens on the back stack are not popped one
            // by one.
            finish()
        }
    }

    override fun onRequestSubmitted() {
        val requestId = intent.extras?.getString(ARGS_REQUEST_ID)
        if (requestId.isNullOrBlank()) {
            changeFragment(
                fragment = ConfirmationFragment.newInstance(RepairRequestConfirmationPresenter()),
                addToBackStack = false,
                animate = true,
                tag = ConfirmationFragment.TAG
            )
        } else {
            setResult(Activity.RESULT_OK)
            // This goes through normal back handling instead of finish, so the current fragment's
            // back logic still runs.
            onBackPressed()
        }
    }

    /**
     * Cancelling behaves exactly like a back press.
     */
    override fun onCancelRequested() = onBackPressed()

    /**
     * animate is true only when a non-empty entityId is given, as from
     * showCategorySummary; opening by requestId from onCreate passes false.
     */
    private fun loadRequestForm(requestId: String? = null, entityId: String? = null) =
        changeFragment(
            fragment = RepairRequestFormFragment.newInstance(requestId = requestId, entityId = entityId,
                isFromQuickAddScreen = intent.extras?.getBoolean(ARGS_IS_FROM_QUICK_ADD_SCREEN_EXTRA) ?: false),
            addToBackStack = false,
            animate = !entityId.isNullOrEmpty(),
            tag = TAG_FORM_FRAGMENT
        )

    companion object {

        private const val ARGS_REQUEST_ID = "request_id_extra"

        private const val ARGS_IS_FROM_QUICK_ADD_SCREEN_EXTRA = "is_from_quick_add_screen_extra"

        // These tags are the keys for findFragmentByTag lookups in onCreate and
        // showCategorySummary, so each value must stay distinct.
        private const val TAG_FORM_FRAGMENT = "form_fragment"

        private const val TAG_WAIVER_FRAGMENT = "waiver_fragment_tag"

        private const val TAG_ATTACHMENT_EDITOR_FRAGMENT = "attachment_editor_fragment_tag"

        private const val TAG_STATUS_PICKER_FRAGMENT = "status_picker_fragment"

        private const val TAG_SUBCATEGORY_FRAGMENT = "subcategory_picker_fragment"

        private const val TAG_CATEGORY_FRAGMENT = "category_picker_fragment"

        // A null requestId starts the new-request flow at the category picker.
        // isFromQuickAddScreen is forwarded to both the waiver and the form fragments.
        fun createIntent(context: Context, requestId: String?, isFromQuickAddScreen: Boolean = false): Intent =
            Intent(context, RepairRequestFormActivity::class.java).putExtra(ARGS_REQUEST_ID, requestId)
                .putExtra(ARGS_IS_FROM_QUICK_ADD_SCREEN_EXTRA, isFromQuickAddScreen)
    }
}
