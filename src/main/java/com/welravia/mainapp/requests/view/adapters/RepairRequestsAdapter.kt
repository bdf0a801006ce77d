/*
 * Binds each repair request into an expandable list row whose changes are diffed by
 * RequestDiffCallback. The ViewHolder hands the base class the views it expands, collapses and
 * dims. `bind` fills the text fields, the latest attachment thumbnail and a status chip tinted by
 * status. All clicks go back to `listener`.
 */
package com.welravia.mainapp.requests.view.adapters

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.fromHtml
import com.welravia.mainapp.core.utils.formatNumericShort
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getDrawable
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.setTextWithEllipsis
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.expandadapter.BaseExpandListAdapter
import com.welravia.mainapp.requests.model.RepairRequest
import com.welravia.mainapp.requests.model.RequestStatus

import kotlinx.android.synthetic.main.list_item_repair_request.*

import java.util.Locale

class RepairRequestsAdapter(val listener: RequestItemListener)
    : BaseExpandListAdapter<RepairRequest, RepairRequestsAdapter.ViewHolder>(RequestDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(parent.inflate(R.layout.list_item_repair_request))

    inner class ViewHolder(view: View) : BaseExpandViewHolder(view) {

        override fun getDescriptionView(): TextView = description

        override fun getExpandedView(): View = expandedBox

        override fun getNonConnectionView(): View = nonConnectionBox

        override fun getTranslucencyView(): View = translucency

        override fun bind(item: RepairRequest) {

            // A null description falls back to the n_a string. The same text is used later for the
            // ellipsized preview and for the expand toggle.
            val descriptionText = item.description?.fromHtml() ?: R.string.n_a.getString()

            // The title is set only when both the category and its name are non-null.
            item.category?.name?.let { title.text = it }
            date.text = item.date?.formatNumericShort(CalendarUtils.utcTimeZone) ?: R.string.n_a.getString()
            status.text = item.status.toString().toLowerCase(Locale.getDefault())

            // Only the newest attachment, the last in the list, is shown. With no attachments the
            // thumbnail view is hidden.
            val attachment = item.attachments.lastOrNull()
            attachment?.let {

                lastAttachment.show()
                lastAttachment.displayImage(it.url)
                lastAttachment.setOnClickListener { view ->
                    listener.onItemClick(view, item)
                }

            } ?: lastAttachment.hide()

            // The expanded state is reset before the new text is set. `post` queues the ellipsized
            // text on the view's message queue, so it runs after the current pass rather than
            // during bind.
            resetExpandedState()
            description.post {
                description.setTextWithEllipsis(descriptionText)
            }
            updateExpandedState()

            // `mutate` gives this row its own drawable state, so `setColor` does not tint other
            // views that share the same background resource.
            val drawable = getDrawable(R.drawable.tv_rounded_bg)?.mutate() as? GradientDrawable
            drawable?.let { bg ->
                val statusColor = when (item.status) {
                    RequestStatus.Open -> R.color.request_status_open
                    RequestStatus.Closed -> R.color.request_status_closed
                    RequestStatus.OnHold -> R.color.request_status_onHold
                    RequestStatus.None -> R.color.request_status_none
                }
                bg.setColor(getColor(statusColor))

                status.background = bg
            }

            contactPhone.text = item.contactPhone
            pte.text = item.pte.toString()

            editButton.setOnClickListener { listener.onItemSelected(item) }
            // The activity log button is routed to `onItemLongClick`, not to a long press.
            activityLogButton.setOnClickListener { listener.onItemLongClick(item) }

            // Tapping the main box toggles expansion with the full description text. The lambda
            // re-applies the ellipsized text, presumably when the row collapses.
            mainBox.setOnClickListener { toggleExpanded(descriptionText) { description.setTextWithEllipsis(descriptionText) } }
        }
    }
}
