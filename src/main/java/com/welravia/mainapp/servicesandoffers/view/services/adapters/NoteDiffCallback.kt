package com.welravia.mainapp.servicesandoffers.view.services.adapters

import androidx.recyclerview.widget.DiffUtil
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestNote

internal class NoteDiffCallback : DiffUtil.ItemCallback<ServiceRequestNote>() {
    /**
     * Two notes are the same item only when both their parentId and their stable id are equal.
     */
    override fun areItemsTheSame(
        oldItem: ServiceRequestNote,
        newItem: ServiceRequestNote
    ): Boolean {
        // Notes match by their stable id within the same parent
        return oldItem.parentId == newItem.parentId &&
            oldItem.stableId == newItem.stableId
    }

    override fun areContentsTheSame(
        oldItem: ServiceRequestNote,
        newItem: ServiceRequestNote
    ): Boolean {
        // The id is compared too, so a note that keeps its text but gets a new id still rebinds.
        return oldItem.text == newItem.text &&
            oldItem.date == newItem.date &&
            oldItem.postedBy == newItem.postedBy &&
            oldItem.id == newItem.id
    }
}
