package com.welravia.mainapp.servicesandoffers.view.services.adapters

import androidx.recyclerview.widget.DiffUtil
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestNote

internal class NoteDiffCallback : DiffUtil.ItemCallback<ServiceRequestNote>() {
    /**
     * Because && binds tighter than ||, equal parentId alone is enough, and that includes two null
     * parents.
     */
    override fun areItemsTheSame(
        oldItem: ServiceRequestNote,
        newItem: ServiceRequestNote
    ): Boolean {
        // Notes without a parent may also match by their stable id
        return oldItem.parentId == null && oldItem.stableId == newItem.stableId ||
            oldItem.parentId == newItem.parentId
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
