/*
 * Shows service request notes as rows of a BaseExpandListAdapter, with NoteDiffCallback telling it
 * which rows changed. onCreateViewHolder inflates the note row layout, and NoteViewHolder binds
 * each note as its text plus a styled line giving the date and the poster. The holder gives the
 * base class its non-connection and translucency views and returns null for the description and
 * expanded views.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.color
import androidx.core.text.inSpans
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.formatShortDateTime
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.expandadapter.BaseExpandListAdapter
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestNote

internal class ServiceRequestNoteAdapter :
    BaseExpandListAdapter<ServiceRequestNote, ServiceRequestNoteAdapter.NoteViewHolder>(
        NoteDiffCallback()
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        return NoteViewHolder(parent.inflate(R.layout.list_item_service_request_note))
    }

    internal inner class NoteViewHolder(view: View) : BaseExpandViewHolder(view) {
        override fun getNonConnectionView(): View =
            itemView.findViewById<ConstraintLayout>(R.id.nonConnectionBox)

        override fun getTranslucencyView(): View = itemView.findViewById(R.id.translucency)

        /**
         * This row layout has no description or expanded view.
         */
        override fun getDescriptionView(): TextView? {
            return null
        }

        override fun getExpandedView(): View? {
            return null
        }

        /**
         * Builds the second line from spans: the date in black, then the posted-by label in bold
         * label color with a space on each side, then the poster name in black. Each part is
         * appended only when its value is non-null, so a note without a date starts with the
         * label's leading space, and a note without a poster shows the date alone.
         */
        override fun bind(item: ServiceRequestNote) {
            itemView.findViewById<TextView>(R.id.noteText).apply {
                text = item.text
            }
            itemView.findViewById<TextView>(R.id.postedBy).apply {
                text = SpannedString(SpannableStringBuilder().apply {
                    // The date is formatted in CalendarUtils.getBuildingTimeZone(), not the
                    // device zone.
                    item.date
                        ?.formatShortDateTime(CalendarUtils.getBuildingTimeZone())
                        ?.also {
                            color(getColor(R.color.black)) {
                                append(it)
                            }
                        }
                    // The bold span wraps only the label, so the poster name itself keeps regular
                    // weight.
                    item.postedBy?.also { postedBy ->
                        inSpans(StyleSpan(Typeface.BOLD)) {
                            color(getColor(R.color.label_text_color)) {
                                append(" ${R.string.lifestyle_request_notes_posted_by.getString()} ")
                            }
                        }
                        color(getColor(R.color.black)) {
                            append(postedBy)
                        }
                    }
                })
            }
        }
    }
}
