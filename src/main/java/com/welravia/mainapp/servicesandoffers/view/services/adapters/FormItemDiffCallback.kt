package com.welravia.mainapp.servicesandoffers.view.services.adapters

import androidx.recyclerview.widget.DiffUtil
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest

class FormItemDiffCallback : DiffUtil.ItemCallback<ServiceRequest>() {
    /**
     * Only form name, date, contact name, status and id are compared; changes to any other field do
     * not rebind the row.
     */
    override fun areContentsTheSame(oldItem: ServiceRequest, newItem: ServiceRequest): Boolean =
        oldItem.serviceForm?.name == newItem.serviceForm?.name &&
            oldItem.createdDate == newItem.createdDate &&
            oldItem.contactName == newItem.contactName &&
            oldItem.status == newItem.status &&
            oldItem.id == newItem.id

    /**
     * Identity rests on the id alone.
     */
    override fun areItemsTheSame(oldItem: ServiceRequest, newItem: ServiceRequest): Boolean {
        return oldItem.id == newItem.id
    }
}
