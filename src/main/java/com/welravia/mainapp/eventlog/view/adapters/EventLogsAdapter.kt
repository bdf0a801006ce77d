/*
 * Turns a list of event logs into rows of three kinds and shows them in a RecyclerView, with
 * expandable barcode rows. submitEventLogs wraps each log in a barcode or standard row, may append
 * one authorize-all row, and hands the list to the diffing base adapter. getItemViewType maps each
 * row class to a layout id, and onCreateViewHolder uses that id again to pick the holder.
 * Expansion state belongs to the base adapter and is keyed by keyOf. Taps reach the
 * EventLogListener through onAuthorizeAll and onAuthorize.
 */
package com.welravia.mainapp.eventlog.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.generateBarcode
import com.welravia.mainapp.core.utils.formatNumericShort
import com.welravia.mainapp.core.utils.formatShortDateTime
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.view.expandadapter.BaseExpandListAdapter
import com.welravia.mainapp.eventlog.model.EventLog
import kotlinx.android.synthetic.main.list_item_event_log.comment
import kotlinx.android.synthetic.main.list_item_event_log.eventLogNonConnectionBox
import kotlinx.android.synthetic.main.list_item_event_log.eventLogTranslucency
import kotlinx.android.synthetic.main.list_item_event_log.location
import kotlinx.android.synthetic.main.list_item_event_log_barcode.*
import kotlinx.android.synthetic.main.list_item_event_log_barcode.expandedBox as expandedBoxView

class EventLogsAdapter(
    private val listener: EventLogListener
) : BaseExpandListAdapter<EventLogListItem, EventLogsAdapter.BaseEventLogViewHolder>(EventLogDiffCallback()) {

    /**
     * A change carrying EXPAND_PAYLOAD on a barcode row refreshes only the arrow, so the barcode
     * and texts are not rebuilt. Any other payload, and every other holder, goes through the base
     * adapter's full bind.
     */
    override fun onBindViewHolder(holder: BaseEventLogViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(EXPAND_PAYLOAD) && holder is PackageConciergeViewHolder) {
            holder.updateExpandState(getItem(position) as EventLogItem)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * The view type is the layout resource id returned by getItemViewType, so both methods must
     * list the same layouts; an unknown id throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEventLogViewHolder {
        return when (viewType) {
            R.layout.list_item_event_log_authorize_all -> AuthorizeAllViewHolder(
                parent.inflate(
                    viewType
                )
            ).apply {
                // Set once when the holder is created, because the authorize-all row carries no
                // per-item data to rebind.
                itemView.setOnClickListener {
                    listener.onAuthorizeAll()
                }
            }

            R.layout.list_item_event_log -> EventLogViewHolder(
                parent.inflate(
                    viewType
                )
            )

            R.layout.list_item_event_log_barcode -> {
                parent.inflate(
                    viewType
                ).let { view ->
                    PackageConciergeViewHolder(
                        view
                    ).also { holder ->
                        view.setOnClickListener {
                            // The position is read at click time because recycled holders move
                            // between rows. NO_POSITION means the row is being removed or is not
                            // laid out yet, so the tap is ignored.
                            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                            // The row's local id is passed to the holder's expand. The payload
                            // notification then routes the rebind to updateExpandState instead of
                            // a full bind.
                            holder.expand(keyOf(getItem(holder.adapterPosition)))
                            notifyItemChanged(holder.adapterPosition, EXPAND_PAYLOAD)
                        }
                    }
                }
            }

            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * Example: three logs, two of which need authorization and are not authorized, give
     * unauthorizedCount 2, so an AuthorizeAllItem is appended after them. With only one such log,
     * no extra row appears.
     */
    fun submitEventLogs(eventLogs: List<EventLog>) {
        var unauthorizedCount = 0
        val items = mutableListOf<EventLogListItem>()
        for (eventLog in eventLogs) {
            if (eventLog.needsAuthorization() && !eventLog.isAuthorized()) {
                unauthorizedCount++
            }
            // Event type id 22 is the only value that yields a barcode row; every other id yields
            // a standard row.
            val item = when (eventLog.getEventTypeId()) {
                22 -> BarcodeItem(eventLog)
                else -> StandardEventLogItem(eventLog)
            }
            items.add(item)
        }
        // Added after the loop, so the authorize-all row is always last in the list.
        if (unauthorizedCount > 1) {
            items.add(AuthorizeAllItem())
        }
        submitList(items)
    }

    /**
     * The local id serves as the expansion key, and the diff callback compares the same id to
     * decide item identity.
     */
    override fun keyOf(item: EventLogListItem): Any? = item.getLocalId()

    /**
     * Any EventLogListItem subclass other than these three throws, so a new row kind needs a case
     * here and in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is AuthorizeAllItem -> R.layout.list_item_event_log_authorize_all
            is StandardEventLogItem -> R.layout.list_item_event_log
            is BarcodeItem -> R.layout.list_item_event_log_barcode
            else -> throw IllegalArgumentException("Unknown item on position: $position")
        }
    }

    /**
     * Shared base for the three holders. By default it reports no description or expanded view and
     * bind does nothing, which the authorize-all holder relies on.
     */
    abstract inner class BaseEventLogViewHolder(
        view: View
    ) : BaseExpandViewHolder(view) {

        override fun getDescriptionView(): TextView? = null

        override fun getExpandedView(): View? = null

        override fun bind(eventLogItem: EventLogListItem) {
        }

        open fun updateExpandState(eventLogItem: EventLogItem) {
        }

        /**
         * Hides the whole authorization block when the log needs none. Otherwise it shows either
         * the authorize button or the authorization date and name, never both at once.
         */
        protected fun bindAuthorization(eventLogItem: EventLogItem) {
            val needsAuthorization = eventLogItem.eventLog.needsAuthorization()
            authorizeButtonContainer.isVisible = needsAuthorization
            if (needsAuthorization) {
                val isAuthorized = eventLogItem.eventLog.isAuthorized()
                authorizeButton.isVisible = !isAuthorized
                authorizationDate.isVisible = isAuthorized
                authorizationName.isVisible = isAuthorized
                if (isAuthorized) {
                    // The authorization time is formatted in the building time zone, while event
                    // dates use UTC. A missing date or name becomes an empty string inside the
                    // formatted text.
                    val authDate = eventLogItem.eventLog.getAuthorizationDate()?.run {
                        formatShortDateTime(CalendarUtils.getBuildingTimeZone())
                    }.orEmpty()
                    val authUser = eventLogItem.eventLog.getAuthorizedByName().orEmpty()
                    authorizationDate.text = R.string.deliveries_authorized_date.getFormattedString(authDate)
                    authorizationName.text = R.string.deliveries_authorized_by.getFormattedString(authUser)
                } else {
                    // Set on every bind, and the item is looked up by position at click time, so
                    // the listener receives the log the row shows when it is tapped.
                    authorizeButton.setOnClickListener {
                        if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                        getItem(adapterPosition).let { item ->
                            listener.onAuthorize((item as EventLogItem).eventLog)
                        }
                    }
                }
            }
        }

        override fun bindItem(item: EventLogListItem) {
            bind(item)
        }
    }

    inner class PackageConciergeViewHolder(view: View) : BaseEventLogViewHolder(view) {

        override fun getExpandedView(): View? = expandedBoxView

        override fun getNonConnectionView(): View? = eventLogBarcodeNonConnectionBox

        override fun getTranslucencyView(): View? = eventLogBarcodeTranslucency

        override fun bind(eventLogItem: EventLogListItem) {
            eventLogItem as EventLogItem
            val eventLog = eventLogItem.eventLog
            // The drawable is found by a name built from the icon id; getIdentifier returns 0 when
            // no drawable has that name.
            val iconStringId = "deliveryicon_${eventLog.getIconId()}"
            val iconId = itemView.context.resources.getIdentifier(
                iconStringId,
                "drawable",
                itemView.context.packageName
            )

            icon.setImageResource(iconId)
            type.text = eventLog.getPackageType()
            (eventLog.getDate()?.run {
                formatNumericShort(
                    CalendarUtils.utcTimeZone
                )
            } ?: R.string.n_a.getString()).let {
                date.text = it
            }
            // Cleared first because holders are reused: otherwise a row without a recipient
            // username would keep the previous row's name and barcode. A null bitmap from
            // generateBarcode also leaves the barcode empty.
            recipientUsername.text = null
            barcode.setImageDrawable(null)
            eventLog.getRecipientUsername()?.let {
                recipientUsername.text = it
                val barcodeBitmap = generateBarcode(it)
                if (barcodeBitmap != null) {
                    barcode.setImageBitmap(barcodeBitmap)
                }
            }
            recipientFullName.text = eventLog.getRecipientFullName()
            trackingNumber.text = eventLog.getTrackingNumber()

            // When letIfNotBlank yields null, the scan instruction falls back to the default
            // location text.
            if (eventLog.getKioskName().letIfNotBlank { kioskName ->
                    barcodeSection.text = R.string.scan_instruction.getFormattedString(kioskName)
                } == null) {
                barcodeSection.text = R.string.scan_instruction.getFormattedString(
                    R.string.scan_instruction_default_location.getString()
                )
            }
            // updateExpandState runs last so that a full rebind also sets the arrow to match the
            // current expansion state.
            bindAuthorization(eventLogItem)
            updateExpandState(eventLogItem)
        }

        override fun updateExpandState(eventLogItem: EventLogItem) {
            // An expanded row shows the up arrow and a collapsed row the down arrow, drawn at the
            // end of barcodeSection.
            val stringId =
                if (isExpanded(eventLogItem.getLocalId())) {
                    R.drawable.ic_arrow_drop_up_24dp
                } else {
                    R.drawable.ic_arrow_drop_down_24dp
                }
            barcodeSection.setCompoundDrawablesWithIntrinsicBounds(0, 0, stringId, 0)
        }
    }

    /**
     * Holder for standard rows; it has no expanded view, so updateExpandState does nothing.
     */
    inner class EventLogViewHolder(
        view: View
    ) : BaseEventLogViewHolder(view) {

        override fun getNonConnectionView(): View? = eventLogNonConnectionBox

        override fun getTranslucencyView(): View? = eventLogTranslucency

        override fun bind(eventLogItem: EventLogListItem) {
            eventLogItem as EventLogItem
            val eventLog = eventLogItem.eventLog
            val iconStringId = "deliveryicon_${eventLog.getIconId()}"
            val iconId = itemView.context.resources.getIdentifier(
                iconStringId,
                "drawable",
                itemView.context.packageName
            )
            icon.setImageResource(iconId)
            // Unlike the barcode row, this row shows getType together with the location and the
            // comment.
            type.text = eventLog.getType()
            location.text = eventLog.getLocation()
            comment.text = eventLog.getComment()
            (eventLog.getDate()?.run {
                formatNumericShort(
                    CalendarUtils.utcTimeZone
                )
            } ?: R.string.n_a.getString()).let {
                date.text = it
            }
            bindAuthorization(eventLogItem)
        }

        override fun updateExpandState(eventLogItem: EventLogItem) {
        }
    }

    /**
     * Holder for the authorize-all row; it binds nothing, and its click listener is attached in
     * onCreateViewHolder.
     */
    inner class AuthorizeAllViewHolder(
        view: View
    ) : BaseEventLogViewHolder(view) {

        override fun getNonConnectionView(): View? = null

        override fun getTranslucencyView(): View? = null

    }

    companion object {
        /**
         * Marker that tells onBindViewHolder to refresh only the expand arrow.
         */
        private const val EXPAND_PAYLOAD = "expand_payload"
    }

}
