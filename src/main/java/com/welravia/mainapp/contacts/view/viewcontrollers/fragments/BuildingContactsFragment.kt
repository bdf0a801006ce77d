/*
 * Lists the building's contacts and reacts to the adapter's row taps. Contact rows open their
 * details through the host view, address taps show a direction dialog, and phone taps call through
 * PhoneCaller. The presenter delivers rows through showContacts, which replaces the adapter's
 * list. The screen title comes from the newInstance argument, or a default string when that is
 * absent.
 */
package com.welravia.mainapp.contacts.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.contacts.model.BuildingContactsInfo
import com.welravia.mainapp.contacts.model.BuildingContactsInfoType
import com.welravia.mainapp.contacts.presenter.BuildingContactsPresenter
import com.welravia.mainapp.contacts.view.ContactsView
import com.welravia.mainapp.contacts.view.adapters.BuildingContactsAdapter
import com.welravia.mainapp.contacts.view.dialogs.DirectionDialogFragment
import com.welravia.mainapp.core.utils.PhoneCaller
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.directory.view.BuildingContactsView

/** The building's contacts: call, directions, and a contact's details. */
class BuildingContactsFragment : BaseFragment<BuildingContactsView>(), ContactsView, BuildingContactsAdapter.Listener {

    companion object {
        private const val ARG_TITLE = "args_contacts_title"

        /**
         * A null title is stored as it is and falls back to the default string in onViewCreated.
         */
        fun newInstance(title: String?) = BuildingContactsFragment().apply { arguments = bundleOf(ARG_TITLE to title) }
    }

    lateinit var presenter: BuildingContactsPresenter

    override val viewClass: Class<BuildingContactsView> = BuildingContactsView::class.java

    /**
     * Created with the fragment, so rows set before the view exists are kept and shown once the
     * RecyclerView gets this adapter.
     */
    private val adapter = BuildingContactsAdapter(this)

    /**
     * The context lambda runs only when a call is made, because requireContext throws before the
     * fragment is attached. Being a field, the permission request is registered in time.
     */
    private val phoneCaller = PhoneCaller(this, { requireContext() }, { startActivity(it) })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = arguments?.getString(ARG_TITLE) ?: getString(R.string.contacts_title)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun showContacts(contacts: List<BuildingContactsInfo>) {
        adapter.contacts = contacts
    }

    override fun onContactClicked(contact: BuildingContactsInfo) {
        // Rows of any other type are ignored, and nothing happens while there is no host view. The
        // row's contactsType is what gets passed on.
        if (contact.type == BuildingContactsInfoType.CONTACT) hostView?.openContactDetails(contact.contactsType)
    }

    override fun onAddressClicked(contact: BuildingContactsInfo) {
        // With no fragment manager, as when the fragment is detached, the tap shows nothing.
        fragmentManager?.let {
            DirectionDialogFragment.newInstance(listOfNotNull(contact.buildingName, contact.buildingAddress).joinToString("\n"),
                    contact.buildingAddress).show(it, DirectionDialogFragment::class.java.simpleName)
        }
    }

    override fun onPhoneClicked(contact: BuildingContactsInfo) {
        // Rows without a phone number ignore the tap.
        contact.buildingPhoneNumber?.let { phoneCaller.call(it) }
    }
}
