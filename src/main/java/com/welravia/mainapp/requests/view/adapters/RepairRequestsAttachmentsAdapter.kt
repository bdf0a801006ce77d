/*
 * Shows request attachment thumbnails in a RecyclerView, with an optional trailing "add new" cell.
 * Assigning `attachments` refreshes the whole list. `addNewEnabled` adds one extra row, and the
 * position equal to `attachments.size` gets view type 1. Thumbnail taps go to `onRequestSelected`,
 * and taps on the add cell go to `onClick`.
 */
package com.welravia.mainapp.requests.view.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.requests.model.RequestAttachment2

import kotlinx.android.synthetic.main.list_item_request_attachment.*

class RepairRequestsAttachmentsAdapter(
        private var listener: RequestClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // This flag is read for the item count. Thumbnail click listeners are attached only if it is
    // true when a holder is created.
    var addNewEnabled: Boolean = false

    var attachments: List<RequestAttachment2> by observableWithDidSet(emptyList()) {
        notifyDataSetChanged()
    }

    // For example, 3 attachments with the flag on give 4 rows: positions 0–2 are thumbnails and
    // position 3 is the add cell.
    override fun getItemCount() = if (addNewEnabled) attachments.size + 1 else attachments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {

        0 -> {
            val holder = AttachmentViewHolder(parent.inflate(R.layout.list_item_request_attachment))
            if (addNewEnabled) {
                // `adapterPosition` is read when the tap happens, so it reflects where the holder
                // currently sits.
                holder.itemView.setOnClickListener { listener?.onRequestSelected(attachments[holder.adapterPosition]) }
            }
            holder
        }

        else -> {
            AddNewViewHolder(parent.inflate(R.layout.list_item_request_attachment_add_new).apply {
                setOnClickListener { listener?.onClick(it) }
            })
        }
    }

    // The add-new holder has nothing to bind, so the safe cast skips it.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? AttachmentViewHolder)?.bind(attachments[position])
    }

    override fun getItemViewType(position: Int) = if (position == attachments.size) 1 else 0

    class AttachmentViewHolder(view: View) : BaseViewHolder(view) {
        fun bind(attachment: RequestAttachment2) {
            photo.displayImage(attachment.url)
        }
    }

    class AddNewViewHolder(view: View) : BaseViewHolder(view)
}
