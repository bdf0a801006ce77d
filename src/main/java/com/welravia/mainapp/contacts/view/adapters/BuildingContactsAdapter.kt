/*
 * Shows contact rows in a RecyclerView, each with a name and, when present, an address and a phone
 * number. Listeners are attached once per view holder and look the row up by adapter position at
 * tap time, so they stay correct when a holder is rebound to another row.
 */
package com.welravia.mainapp.contacts.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.contacts.model.BuildingContactsInfo
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.holders.BaseViewHolder

/** Rows of the contacts list; a row tells its taps (row, address, phone) to the listener. */
class BuildingContactsAdapter(private val listener: Listener) : RecyclerView.Adapter<BuildingContactsAdapter.ContactViewHolder>() {

    interface Listener {
        fun onContactClicked(contact: BuildingContactsInfo)
        fun onAddressClicked(contact: BuildingContactsInfo)
        fun onPhoneClicked(contact: BuildingContactsInfo)
    }

    var contacts: List<BuildingContactsInfo> = emptyList()
        set(value) {
            field = value
            // Every assignment rebinds the whole list; no per-row change is reported.
            notifyDataSetChanged()
        }

    override fun getItemCount() = contacts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ContactViewHolder(parent.inflate(R.layout.contacts_list_item_contact)).apply {
                // Taps on the address and phone views go to their own listeners, not to
                // onContactClicked.
                itemView.setOnClickListener { listener.onContactClicked(contacts[adapterPosition]) }
                itemView.findViewById<View>(R.id.contactAddress).setOnClickListener { listener.onAddressClicked(contacts[adapterPosition]) }
                itemView.findViewById<View>(R.id.contactPhone).setOnClickListener { listener.onPhoneClicked(contacts[adapterPosition]) }
            }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]
        holder.itemView.findViewById<TextView>(R.id.contactName).text = contact.buildingName
        holder.itemView.findViewById<TextView>(R.id.contactAddress).apply {
            text = contact.buildingAddress
            // A null or blank address or phone hides its view, which also cannot then be tapped,
            // so onAddressClicked and onPhoneClicked fire only for rows that have one.
            isVisible = !contact.buildingAddress.isNullOrBlank()
        }
        holder.itemView.findViewById<TextView>(R.id.contactPhone).apply {
            text = contact.buildingPhoneNumber
            isVisible = !contact.buildingPhoneNumber.isNullOrBlank()
        }
    }

    class ContactViewHolder(itemView: View) : BaseViewHolder(itemView)
}
