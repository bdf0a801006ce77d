package com.welravia.mainapp.servicesandoffers.view.services.adapters

import androidx.recyclerview.widget.DiffUtil
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest

class FormItemDiffCallback : DiffUtil.ItemCallback<ServiceRequest>() {
    /**
     * Only form name, date, person name, status and id are compared; changes to any other field do
     * not rebind the row.
     */
    override fun areContentsTheSame(oldItem: ServiceRequest, newItem: ServiceRequest): Boolean =
        oldItem.form?.name == newItem.form?.name &&
            oldItem.date == newItem.date &&
            oldItem.person?.name == newItem.person?.name &&
            oldItem.status == newItem.status &&
            oldItem.id == newItem.id

    /**
     * Identity rests on stableId alone.
     */
    override fun areItemsTheSame(oldItem: ServiceRequest, newItem: ServiceRequest): Boolean {
        return oldItem.stableId == newItem.stableId
    }
}
