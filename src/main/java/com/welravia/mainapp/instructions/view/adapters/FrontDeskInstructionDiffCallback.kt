/*
 * Tells DiffUtil how to compare front-desk instructions. Rows count as the same item when their
 * ids match, and a matched row is redrawn only when a shown field differs.
 */
package com.welravia.mainapp.instructions.view.adapters

import androidx.recyclerview.widget.DiffUtil

import com.welravia.mainapp.instructions.model.FrontDeskInstruction2

class FrontDeskInstructionDiffCallback : DiffUtil.ItemCallback<FrontDeskInstruction2>() {

    override fun areContentsTheSame(oldItem: FrontDeskInstruction2, newItem: FrontDeskInstruction2): Boolean {
        // The type is compared by its name and editability, not as a whole object, so two type
        // instances that agree on both count as unchanged.
        return oldItem.type?.name == newItem.type?.name &&
                oldItem.type?.isEditable() == newItem.type?.isEditable() &&
                oldItem.photo?.url == newItem.photo?.url &&
                oldItem.text == newItem.text &&
                oldItem.startDate == newItem.startDate &&
                oldItem.expirationDate == newItem.expirationDate &&
                oldItem.isEnabled == newItem.isEnabled
    }

    override fun areItemsTheSame(oldItem: FrontDeskInstruction2, newItem: FrontDeskInstruction2): Boolean {
        return oldItem.id == newItem.id
    }
}
