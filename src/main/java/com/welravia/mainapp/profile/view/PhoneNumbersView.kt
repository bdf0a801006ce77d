/*
 * Shows one editable row per phone number and keeps the rows in step with a PhoneNumberPresenter,
 * which is injected and attached during construction through a child of the host's MvpDelegate.
 * The presenter then rebuilds, inserts, removes or focuses rows through the PhoneNumberView
 * callbacks, by position or by localId. Field edits and delete taps go to the presenter by
 * localId. Type and country-code taps go straight to the listener, and each changed list reaches
 * the listener as a mutable copy.
 */
package com.welravia.mainapp.profile.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.arellomobile.mvp.MvpDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.profile.presenter.PhoneNumberPresenter
import com.welravia.mainapp.unitlookup.model.PhoneNumber

/**
 * The editor of an occupant's phone numbers (international format): one row per number with its
 * type, country code, area code, number and extension, a delete button, and an add button below.
 * Its PhoneNumberPresenter lives in the profile screen's MvpDelegate; the edited list goes back to
 * the listener.
 */
@SuppressLint("ViewConstructor")
class PhoneNumbersView(
    parentDelegate: MvpDelegate<*>,
    private val listener: PhoneNumbersListener,
    context: Context
) : LinearLayout(context), PhoneNumberView {

    @InjectPresenter
    lateinit var presenter: PhoneNumberPresenter

    /**
     * Declared before mvpDelegate so that it already exists when onAttach replays the presenter's
     * commands, such as showPhoneNumbers, during construction.
     */
    private val rows = LinearLayout(context).apply { orientation = VERTICAL }

    /**
     * Creating and attaching the delegate here injects presenter and lets its view state reach
     * this view; the presenter lives under the parent delegate, keyed by this class's name.
     */
    private val mvpDelegate = MvpDelegate(this).apply {
        setParentDelegate(parentDelegate, PhoneNumbersView::class.java.name)
        onCreate()
        onAttach()
    }

    init {
        orientation = VERTICAL
        addView(rows)
        addView(Button(context).apply {
            setText(R.string.my_profile_add_phone_number)
            setOnClickListener { presenter.onAddPhoneNumberClick() }
        })
    }

    fun setPhoneNumbers(phoneNumbers: List<PhoneNumber>) = presenter.setPhoneNumbers(phoneNumbers)

    /**
     * Inflated with rows as parent only for its layout params; the caller places it. The tag holds
     * localId so that showEditPhoneNumber can find the row, and every handler reports that localId
     * or this number object.
     */
    private fun createRow(number: PhoneNumber): View =
        LayoutInflater.from(context).inflate(R.layout.profile_item_phone_number, rows, false).apply {
            tag = number.localId
            findViewById<Button>(R.id.phoneType).apply {
                text = number.type?.name ?: context.getString(R.string.my_profile_phone_type)
                setOnClickListener { listener.onPhoneTypeClick(number) }
            }
            findViewById<Button>(R.id.phoneCountryCode).apply {
                // A country code of 44 shows as +44; with none, the placeholder text shows.
                text = number.countryCode?.let { "+$it" } ?: context.getString(R.string.my_profile_phone_country_code)
                setOnClickListener { listener.onCountryCodeClick(number) }
            }
            edit(findViewById(R.id.phoneAreaCode), number.areaCode) { presenter.updateAreaCode(number.localId, it) }
            edit(findViewById(R.id.phoneNumber), number.phoneNumber) { presenter.updatePhoneNumber(number.localId, it) }
            edit(findViewById(R.id.phoneExtension), number.extension) { presenter.updateExtension(number.localId, it) }
            findViewById<View>(R.id.phoneDelete).setOnClickListener { presenter.requestDelete(number.localId) }
        }

    private fun edit(editText: EditText, text: String?, onChanged: (String) -> Unit) {
        // The text is set before the listener is added, so filling the row is not reported to the
        // presenter as an edit.
        editText.setText(text)
        editText.addTextChangedListener(TextChangeListener { onChanged(it.toString()) })
    }

    override fun showPhoneNumbers(phoneNumbers: List<PhoneNumber>) {
        rows.removeAllViews()
        phoneNumbers.forEach { rows.addView(createRow(it)) }
    }

    override fun onPhoneNumbersChanged(phoneNumbers: List<PhoneNumber>) {
        listener.onPhoneNumbersChanged(phoneNumbers.toMutableList())
    }

    /**
     * Positions index into rows, so they must follow the order of the presenter's list.
     */
    override fun onPhoneNumberRemoved(position: Int) {
        rows.removeViewAt(position)
    }

    override fun onPhoneNumberAdded(position: Int, phoneNumber: PhoneNumber) {
        rows.addView(createRow(phoneNumber), position)
    }

    /**
     * If no row carries that localId, nothing gets focus.
     */
    override fun showEditPhoneNumber(phoneNumber: PhoneNumber) {
        rows.findViewWithTag<View>(phoneNumber.localId)?.findViewById<EditText>(R.id.phoneNumber)?.requestFocus()
    }

    override fun showDeleteConfirmation(phoneNumber: PhoneNumber) {
        // The number is removed only after OK; Cancel just closes the dialog.
        AlertDialog.Builder(context)
            .setMessage(R.string.my_profile_delete_phone_number)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.removePhoneNumber(phoneNumber.localId) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
