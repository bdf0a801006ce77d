/*
 * Lets a list adapter diff repair requests: rows match by id and are redrawn only when a compared
 * field differs.
 */
package com.welravia.mainapp.requests.view.adapters

import androidx.recyclerview.widget.DiffUtil
import com.welravia.mainapp.requests.model.RepairRequest

class RequestDiffCallback() : DiffUtil.ItemCallback<RepairRequest>() {
    override fun areItemsTheSame(oldItem: RepairRequest, newItem: RepairRequest): Boolean = oldItem.id == newItem.id

    /**
     * Only the category name, the first attachment's file name and the listed fields count.
     * Changes anywhere else leave the row as it was bound.
     */
    override fun areContentsTheSame(oldItem: RepairRequest, newItem: RepairRequest): Boolean = (oldItem.category?.name == newItem.category?.name) &&
            (oldItem.status == newItem.status) &&
            (oldItem.version == newItem.version) &&
            (oldItem.attachments.firstOrNull()?.fileName == newItem.attachments.firstOrNull()?.fileName) &&
            (oldItem.description == newItem.description) &&
            (oldItem.notes == newItem.notes) &&
            (oldItem.updateCount == newItem.updateCount) &&
            (oldItem.isArchived == newItem.isArchived)
}
