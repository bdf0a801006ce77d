package com.welravia.mainapp.servicesandoffers.view.services.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.formatShortDateTime
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest

/**
 * Lists the occupant's service requests: form name, date and status. While loading (offline)
 * the rows are dimmed.
 */
class OpenRequestRecyclerViewAdapter(
    private val listener: ServiceActionListener
) : ListAdapter<ServiceRequest, OpenRequestRecyclerViewAdapter.RequestViewHolder>(FormItemDiffCallback()) {

    private var isLoading = false

    fun setItems(items: List<ServiceRequest>) {
        submitList(items)
    }

    fun setLoading(isLoading: Boolean) {
        if (this.isLoading != isLoading) {
            this.isLoading = isLoading
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RequestViewHolder(parent.inflate(R.layout.services_list_item_open_request))

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.setOnClickListener { listener.onServiceOpened(item) }
        holder.itemView.alpha = if (isLoading) 0.5f else 1f
        holder.bind(item)
    }

    class RequestViewHolder(view: View) : BaseViewHolder(view) {

        fun bind(serviceRequest: ServiceRequest) {
            itemView.findViewById<TextView>(R.id.requestName).text = serviceRequest.serviceForm?.name
            itemView.findViewById<TextView>(R.id.requestDate).text =
                serviceRequest.createdDate?.formatShortDateTime(CalendarUtils.getBuildingTimeZone())
            itemView.findViewById<TextView>(R.id.requestStatus).text = serviceRequest.status
        }
    }
}
