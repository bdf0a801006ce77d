/*
 * Drives the screen for viewing and editing one front-desk instruction, acting as the passive view
 * of FrontDeskInstructionPresenter. Taps and text edits go to the presenter, and the presenter
 * calls back the setters here to fill the fields, the photo area, the dialogs and the save state.
 * The factory's argument bundle is read twice: createPresenter takes the two ids and
 * loadInitialState takes the quick-add flag. Save availability is a local flag that the presenter
 * sets. invalidateOptionsMenu then makes onPrepareOptionsMenu apply it to the menu item.
 */
package com.welravia.mainapp.instructions.view.viewcontrollers.fragments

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
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.focusOnClick
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.utils.showPhotoPopup
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BasePermissionFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.DatePickerBuildingTimeZoneFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.forms.views.FrontDeskInstructionViewBase
import com.welravia.mainapp.frontdesk.view.FrontDeskInstructionView
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.instructions.presenter.FrontDeskInstructionPresenter
import java.util.Date

class FrontDeskInstructionFragment : BasePermissionFragment<FrontDeskInstructionViewBase>(),
    FrontDeskInstructionView {
    companion object FACTORY {

        /**
         * Packs the three values under the same keys that createPresenter and loadInitialState
         * read back. Either id may be null, and the null is stored in the bundle as is.
         */
        fun newInstance(
            instructionId: String?,
            idForCreating: String?,
            isFromQuickAddScreen: Boolean
        ): FrontDeskInstructionFragment {

            val instructionsFragment = FrontDeskInstructionFragment()
            instructionsFragment.arguments = bundleOf(
                "arg_instruction_id" to instructionId,
                "type_id" to idForCreating,
                "is_from_quick_add_screen_extra" to isFromQuickAddScreen
            )

            return instructionsFragment
        }

    }

    /**
     * Declared lateinit, so any call through it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: FrontDeskInstructionPresenter


    override val viewClass: Class<FrontDeskInstructionViewBase> = FrontDeskInstructionViewBase::class.java

    // Save stays off until the presenter turns it on.
    private var saveEnabled = false

    override fun setTitle(title: String) {
        activity?.setTitle(title)
    }

    /**
     * Sends save to the presenter with the quick-add flag. If there is no arguments bundle, the
     * flag defaults to false. The save menu item also calls this method, so a menu tap and this
     * call behave the same way.
     */
    override fun loadInitialState() {
        presenter.save(arguments?.getBoolean("is_from_quick_add_screen_extra") ?: false)
    }

    /**
     * Reads both ids from the factory bundle. Either one comes back null if the factory got null
     * or if the fragment has no arguments.
     */
    protected fun createPresenter() = FrontDeskInstructionPresenter(
        arguments?.getString("arg_instruction_id"),
        arguments?.getString("type_id")
    )

    override fun showProgress(isVisible: Boolean) {
        setLoading(isVisible)
    }

    /**
     * Handles four cases. With a path and canDelete, the photo is shown and the delete button
     * calls removeAttachment. With a path but no canDelete, the photo is shown and the delete
     * button is hidden. With no path but canDelete, an add-photo placeholder opens the
     * library/camera popup. With neither, the whole photo group is hidden.
     */
    override fun showInstructionPhoto(photoPath: String?, canDelete: Boolean) {

        if (photoPath != null) {
            // Clears the placeholder image and tap listener left by the no-photo branch, so
            // tapping an attached photo no longer opens the picker popup.
            requireView().findViewById<ImageView>(R.id.photo).setImageResource(0)
            requireView().findViewById<ImageView>(R.id.photo).setOnClickListener(null)

            if (canDelete) {
                requireView().findViewById<ImageView>(R.id.deletePhotoButton).show()
                requireView().findViewById<ImageView>(R.id.deletePhotoButton)
                    .setOnClickListener { presenter.removeAttachment() }
            } else {
                requireView().findViewById<ImageView>(R.id.deletePhotoButton).hide()
            }
            requireView().findViewById<ImageView>(R.id.photo).displayImage(photoPath)

        } else {
            requireView().findViewById<ImageView>(R.id.deletePhotoButton).hide()
            if (canDelete) {
                requireView().findViewById<ImageView>(R.id.photo)
                    .setImageResource(R.drawable.add_photo_button)

                requireView().findViewById<ImageView>(R.id.photo).setOnClickListener {
                    it.showPhotoPopup(
                        this::openPhotoLibrary,
                        this::openCamera
                    )
                }
            } else {
                requireView().findViewById<Group>(R.id.photoGroup).hide()
            }
        }
    }

    override fun onImageUriSelected(uri: Uri) {
        presenter.attachFile(uri)
    }

    override fun setInstructionText(text: CharSequence?) {
        requireView().findViewById<EditText>(R.id.instruction).setText(text)
    }

    override fun setStartDate(dateText: String) {
        requireView().findViewById<TextView>(R.id.startDate).text = dateText
    }

    override fun setType(text: String?) {
        requireView().findViewById<TextView>(R.id.type).text = text
    }

    /**
     * A null text shows the localized no-expiration string instead of an empty field.
     */
    override fun setExpiresDate(text: String?) {
        requireView().findViewById<TextView>(R.id.expires).text = text
            ?: getString(R.string.instruction_form_no_expiration_date_text)
    }

    override fun setInstructionTypeComments(title: String?, text: String?) {
        requireView().findViewById<TextView>(R.id.instructionTypeCommentsLabel).apply {
            this.text = title
        }

        requireView().findViewById<TextView>(R.id.instructionTypeComments).apply {
            this.text = text
        }

        // The wrapper and the divider switch in opposite directions. A null or blank text such as
        // "  " hides the comments wrapper and shows the type divider. Any non-blank text does the
        // reverse.
        requireView().findViewById<ConstraintLayout>(R.id.instructionTypeCommentsWrapper)
            .apply {
                visibility = if (!text.isNullOrBlank()) View.VISIBLE else View.GONE
            }

        requireView().findViewById<View>(R.id.typeDivider).apply {
            visibility = if (!text.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_frontdesk_instruction, container, false)
    }

    /**
     * Only a RESULT_OK result with request code 200 and a non-null Intent reaches the presenter.
     * The "extra_result_date" extra must hold a Date for the cast to succeed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 200 is the request code given to the start date picker
        if (resultCode == Activity.RESULT_OK && requestCode == 200 && data != null) {
            presenter.setStartDate(data.getSerializableExtra("extra_result_date") as Date)
        }
    }

    /**
     * Makes the message view visible. Nothing in this class hides it again.
     */
    override fun showStaffMessage(text: String) {
        requireView().findViewById<TextView>(R.id.staffMessageView).apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each field and its title start the same presenter action, so a tap on either one works.
        requireView().findViewById<TextView>(R.id.type).setOnClickListener {
            presenter.selectType()
        }

        requireView().findViewById<TextView>(R.id.typeTitle).setOnClickListener {
            presenter.selectType()
        }

        requireView().findViewById<TextView>(R.id.startDate).setOnClickListener {
            presenter.showStartRange()
        }
        requireView().findViewById<TextView>(R.id.startDateTitle).setOnClickListener {
            presenter.showStartRange()
        }
        requireView().findViewById<TextView>(R.id.expires).setOnClickListener {
            presenter.showDateRange()
        }
        requireView().findViewById<TextView>(R.id.expiresTitle).setOnClickListener {
            presenter.showDateRange()
        }

        // Every change goes to the presenter. This includes changes made by setInstructionText,
        // because setText also fires the text watcher.
        requireView().findViewById<EditText>(R.id.instruction)
            .addTextChangedListener(TextChangeListener { text ->
                presenter.setInstructionText(text?.toString())
            })

        // The title changes color to show whether the instruction field has focus.
        requireView().findViewById<EditText>(R.id.instruction).setOnFocusChangeListener { view, hasFocus ->
            requireView().findViewById<TextView>(R.id.instructionTitle)
                .setTextColor(getColor(if (hasFocus) R.color.selector_view_color else R.color.form_title_color))
        }

        // A tap on the title moves focus to the instruction field.
        requireView().findViewById<TextView>(R.id.instructionTitle).focusOnClick(
            requireView().findViewById(R.id.instruction)
        )
    }

    override fun onTypeSelected(id: String?) {
        hostView?.showTypePicker(id)
    }

    override fun showInstruction(instructionItem: FrontDeskInstruction2, isTypeActive: Boolean) {
        hostView?.showWaiver(instructionItem, isTypeActive)
    }

    /**
     * If the fragment has no fragmentManager, the method returns quietly and no dialog is shown.
     */
    override fun showMessageDialog(message: String) {

        MessageDialogFragment.FACTORY.newInstance(
            message = message
        ).show(fragmentManager ?: return, MessageDialogFragment.FACTORY.tag)
    }

    override fun showStartDatePicker(currentStartDate: Date, minDate: Date) {

        val fragmentDatePickerBuildingTimezoneFragment =
            DatePickerBuildingTimeZoneFragment.FACTORY.newInstance(
                currentStartDate,
                minDate
            )

        // Request code 200 matches the check in onActivityResult, which is how the picked start
        // date gets back to the presenter.
        fragmentDatePickerBuildingTimezoneFragment.setTargetFragment(this, 200)

        fragmentDatePickerBuildingTimezoneFragment.show(
            fragmentManager ?: return,
            DatePickerBuildingTimeZoneFragment.FACTORY.tag
        )
    }

    override fun openExpirationDatePicker(
        isExpirationDateRequired: Boolean,
        currentDate: Date,
        expirationDate: Date?,
        maxExpirationDate: Date?
    ) {
        // The dialog is built only while a context is available. The date picked in it goes to
        // presenter.setExpirationDate.
        context?.let {
            ExpirationDatePickerDialog(
                it, isExpirationDateRequired, currentDate, expirationDate, maxExpirationDate
            ) { date ->
                presenter.setExpirationDate(date)
            }.show()
        }
    }

    /**
     * Hands the id to the host's showInstructionFragment.
     */
    override fun deleteInstruction(instructionId: String) {
        hostView?.showInstructionFragment(instructionId)
    }

    /**
     * Uses requireView, so it must run after onViewCreated. That order also matters because
     * setOnClickListener there makes the views clickable, and these lines then turn clicking off.
     * The instruction field stops taking focus, which blocks editing. Its title's focusOnClick
     * link is disabled too, since the title is no longer clickable.
     */
    override fun setReadOnly() {
        requireView().findViewById<TextView>(R.id.typeTitle).isClickable = false
        requireView().findViewById<TextView>(R.id.type).isClickable = false

        requireView().findViewById<TextView>(R.id.instructionTitle).isClickable = false
        requireView().findViewById<EditText>(R.id.instruction).isFocusable = false

        requireView().findViewById<TextView>(R.id.startDateTitle).isClickable = false
        requireView().findViewById<TextView>(R.id.startDate).isClickable = false
        requireView().findViewById<TextView>(R.id.expiresTitle).isClickable = false
        requireView().findViewById<TextView>(R.id.expires).isClickable = false
    }

    override fun onFilePicked(path: String) {
        presenter.setAttachmentPath(path)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stores the flag and asks for the menu to be rebuilt, which re-runs onPrepareOptionsMenu. If
     * there is no activity, only the flag changes until the menu is next prepared.
     */
    override fun setSaveEnabled(isEnabled: Boolean) {
        saveEnabled = isEnabled
        activity?.invalidateOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment gets no options-menu callbacks, and the save item never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
    }

    /**
     * The safe call skips the update if menu_save has no save item.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_item_save)?.isEnabled = saveEnabled
    }

    /**
     * A save tap goes through loadInitialState, which forwards the quick-add flag to
     * presenter.save and consumes the event. Any other item falls through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_item_save -> {
            loadInitialState()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
