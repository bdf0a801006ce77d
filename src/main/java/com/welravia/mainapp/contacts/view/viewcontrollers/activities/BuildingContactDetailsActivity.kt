/*
 * Shows one contact with the building's address and phone. Tapping the address opens a direction
 * dialog, and tapping the phone places a call through PhoneCaller, which asks for the call
 * permission first when needed. The presenter is built from the contact id that createIntent
 * stores in the intent, and showContact fills the screen.
 */
package com.welravia.mainapp.contacts.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.view.isVisible
import com.welravia.clancyquay.R
import com.welravia.mainapp.contacts.presenter.BuildingContactDetailsPresenter
import com.welravia.mainapp.contacts.view.ContactDetailsView
import com.welravia.mainapp.contacts.view.dialogs.DirectionDialogFragment
import com.welravia.mainapp.core.utils.PhoneCaller
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity

/** A contact person's details: call the building or get directions to it. */
class BuildingContactDetailsActivity : BaseMvpActivity(), ContactDetailsView {

    companion object {
        private const val EXTRA_CONTACT_ID = "contact_id_extra"

        /**
         * Stores the contact id under the key that createPresenter reads back.
         */
        fun createIntent(context: Context, contactId: String): Intent =
                Intent(context, BuildingContactDetailsActivity::class.java).putExtra(EXTRA_CONTACT_ID, contactId)
    }

    lateinit var presenter: BuildingContactDetailsPresenter

    /**
     * Built as a field, so its permission request is registered while the activity is constructed,
     * before it starts. The lambdas supply this activity as the context and the launcher.
     */
    private val phoneCaller = PhoneCaller(this, { this }, { startActivity(it) })

    /**
     * A missing extra gives an empty id rather than null.
     */
    fun createPresenter() = BuildingContactDetailsPresenter(intent.getStringExtra(EXTRA_CONTACT_ID) ?: "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contacts_activity_details)
    }

    override fun showContact(name: String, buildingName: String?, buildingAddress: String?, buildingPhoneNumber: String?) {
        title = name
        findViewById<TextView>(R.id.contactName).text = name
        findViewById<TextView>(R.id.contactAddress).apply {
            text = buildingAddress
            // Hidden for a null or blank address, such as "  ". The listener below is still set,
            // but a hidden view gets no taps.
            isVisible = !buildingAddress.isNullOrBlank()
            setOnClickListener {
                // The dialog text joins the parts that are not null, one per line: "Tower A" and
                // "1 Main St" give two lines, while a null building name leaves the address alone.
                DirectionDialogFragment.newInstance(listOfNotNull(buildingName, buildingAddress).joinToString("\n"), buildingAddress)
                        .show(supportFragmentManager, DirectionDialogFragment::class.java.simpleName)
            }
        }
        findViewById<TextView>(R.id.contactPhone).apply {
            text = buildingPhoneNumber
            isVisible = !buildingPhoneNumber.isNullOrBlank()
            // The let is needed because the number is nullable; the view is hidden when the number
            // is blank.
            setOnClickListener { buildingPhoneNumber?.let { phoneCaller.call(it) } }
        }
    }
}
