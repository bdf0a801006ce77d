/*
 * Shows front-desk instructions as expandable cards and uses FrontDeskInstructionDiffCallback to
 * work out list changes. The overridden getters give the base adapter the views it expands, dims
 * and fills with the description. bind fills the title, the optional photo, the dates and the
 * buttons. It sends photo taps to onItemClick, edit taps to onItemLongClick and expire-now taps to
 * onItemSelected.
 */
package com.welravia.mainapp.instructions.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.formatNumeric
import com.welravia.mainapp.core.utils.fromHtml
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.setTextWithEllipsis
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.expandadapter.BaseExpandListAdapter
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository

import kotlinx.android.synthetic.main.list_item_frontdesk_instructions.*

class FrontDeskInstructionsAdapter(val listener: InstructionItemListener) : BaseExpandListAdapter<FrontDeskInstruction2, FrontDeskInstructionsAdapter.ViewHolder>(FrontDeskInstructionDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.list_item_frontdesk_instructions))
    }

    inner class ViewHolder(itemView: View) : BaseExpandListAdapter<FrontDeskInstruction2, ViewHolder>.BaseExpandViewHolder(itemView) {

        override fun getTranslucencyView(): View? = translucency

        override fun getExpandedView(): View = expandedBox

        override fun getDescriptionView(): TextView = description

        override fun getNonConnectionView(): View = nonConnectionBox

        override fun bind(item: FrontDeskInstruction2) {
            // The HTML is parsed once per bind and reused both for the first text and for every
            // expand toggle.
            val descriptionText = item.text.fromHtml()

            item.type?.name?.let {
                title.text = it
            }

            // The click listener is attached only when a photo exists. With no photo the view is
            // just hidden.
            item.photo?.let {
                photo.show()
                photo.displayImage(imageUrl = it.url)
                photo.setOnClickListener { v ->
                    listener.onItemClick(v, item)
                }
            } ?: photo.hide()

            resetExpandedState()
            // Expanded Header
            description.post {
                // Posted to the view's message queue, so the text is set after bind returns rather
                // than during it.
                description.setTextWithEllipsis(descriptionText)
            }
            updateExpandedState()

            // Bottom Section
            startDate.text = item.startDate?.formatNumeric(CalendarUtils.buildingOrDefaulTimeZone)
            // A missing expiration date shows the no-expiration string. A missing start date sets
            // null, which leaves the field empty.
            expireDate.text = item.expirationDate?.formatNumeric(CalendarUtils.buildingOrDefaulTimeZone) ?: R.string.instruction_form_no_expiration_date_text.getString()
            // Only a type that is explicitly not editable shows View. An editable type or a null
            // type shows Edit.
            editButtonText.text = (if (item.type?.isEditable() == false) R.string.view else R.string.edit).getString()
            // Buttons
            editButton.setOnClickListener {
                listener.onItemLongClick(item)
            }

            // Expire-now shows only when a current occupant exists and is not vacant, and the type
            // is explicitly editable. A null occupant or a null type hides it.
            if (UnitLookupRepository.getCurrentOccupant()?.isVacant() == false && item.type?.isEditable() == true) {
                expireNowButton.show()
                expireNowButton.setOnClickListener {
                    listener.onItemSelected(item)
                }
            } else {
                expireNowButton.hide()
            }

            // Expanded Click
            mainBox.setOnClickListener {
                // The lambda re-applies the ellipsised description. The base adapter decides when
                // toggleExpanded calls it.
                toggleExpanded(descriptionText) {
                    description.setTextWithEllipsis(descriptionText)
                }
            }
        }
    }
}
