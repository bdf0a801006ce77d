/*
 * Shows section headers and guest rows in a RecyclerView, and lets each guest row expand to show
 * more details. getItemViewType returns a layout resource id. onCreateViewHolder uses that id to
 * inflate the row and attaches the click listeners once per holder. onBindViewHolder then fills
 * the row from the current item. The expanded state lives in the adapter, keyed by guest id, not
 * in the holders. So a recycled holder shows the state of the guest now bound to it. Remove and
 * reshare clicks pass that guest to the ActionListener, and expand and collapse are handled here.
 */
package com.welravia.mainapp.sollarix.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.utils.collapse
import com.welravia.mainapp.core.utils.expand
import com.welravia.mainapp.core.utils.formatDateAbbrevMonthAndDay
import com.welravia.mainapp.core.utils.formatShortTime
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class SollarixGuestsAdapter(
  val listener: ActionListener
) : ListAdapter<SollarixListItem, BaseViewHolder>(SollarixGuestDiffCallback()), DividerItemDecoration.DividerPredicate {

  // Ids of guests whose details box is currently expanded
  private val expandedGuestIds = HashSet<Long>()

  /**
   * Guest rows get their expanded flag from expandedGuestIds. Without it, a reused holder would
   * keep the box state of the guest it showed before.
   */
  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    when (holder) {
      is SectionViewHolder -> {
        holder.bind(getItem(position) as SollarixGuestsSectionItem)
      }
      is SollarixGuestViewHolder -> {
        val item = getItem(position) as SollarixGuestItem
        holder.bind(item, expandedGuestIds.contains(item.guest.id))
      }
    }
  }

  /**
   * Draws a divider below every row except the last row and section headers. For example, with 5
   * items, position 4 never gets one.
   */
  override fun isDividerEnabled(position: Int): Boolean {
    return position < itemCount - 1 && getItem(position) !is SollarixGuestsSectionItem
  }

  /**
   * viewType is the layout id chosen in getItemViewType, so it can be inflated directly.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return when (viewType) {
      R.layout.list_item_sollarix_guest -> {
        val viewHolder = SollarixGuestViewHolder(parent.inflate(viewType))
        // Listeners are set once per holder. Each click looks up the item at the holder's current
        // adapterPosition, because the holder is reused for other positions.
        viewHolder.itemView.findViewById<ConstraintLayout>(R.id.removeAccessButton).setOnClickListener {
          val position = viewHolder.adapterPosition
          // While an item is being removed, or the list is being worked out again, the position is
          // NO_POSITION and the click is ignored.
          if (position == RecyclerView.NO_POSITION) return@setOnClickListener
          val item = getItem(position) as SollarixGuestItem
          listener.onActionRemoved(item.guest)
        }
        viewHolder.itemView.findViewById<ConstraintLayout>(R.id.reshareAccessButton).setOnClickListener {
          val position = viewHolder.adapterPosition
          if (position == RecyclerView.NO_POSITION) return@setOnClickListener
          val item = getItem(position) as SollarixGuestItem
          listener.onActionAdded(item.guest)
        }
        viewHolder.itemView.findViewById<ConstraintLayout>(R.id.mainBox).setOnClickListener {
          val position = viewHolder.adapterPosition
          if (position == RecyclerView.NO_POSITION) return@setOnClickListener
          val item = getItem(position) as SollarixGuestItem
          val guestId = item.guest.id
          // The box is collapsed or expanded on screen right away, and the set is updated with it.
          // bind reads the set later, so leaving the set out of step would make the row jump back
          // when it is rebound.
          if (expandedGuestIds.contains(guestId)) {
            viewHolder.itemView.findViewById<ConstraintLayout>(R.id.expandedBox).collapse()
            expandedGuestIds.remove(guestId)
          } else {
            viewHolder.itemView.findViewById<ConstraintLayout>(R.id.expandedBox).expand()
            expandedGuestIds.add(guestId)
          }
        }
        viewHolder
      }
      R.layout.list_item_section_black -> {
        SectionViewHolder(parent.inflate(viewType))
      }
      else -> throw IllegalArgumentException("Unknown viewType: $viewType")
    }
  }

  override fun getItemViewType(position: Int): Int {
    // Has no else branch, so every SollarixListItem must be one of these two types.
    return when (getItem(position)) {
      is SollarixGuestsSectionItem -> {
        R.layout.list_item_section_black
      }
      is SollarixGuestItem -> {
        R.layout.list_item_sollarix_guest
      }
    }
  }

  private class SectionViewHolder(
    view: View
  ) : BaseViewHolder(view) {

    fun bind(item: SollarixGuestsSectionItem) {
      val sectionName = itemView.findViewById<TextView>(R.id.sectionName)
      // Section titles keep the case they were given.
      sectionName.isAllCaps = false
      sectionName.text = item.title
    }
  }

  private class SollarixGuestViewHolder(
    view: View
  ) : BaseViewHolder(view) {

    fun bind(item: SollarixGuestItem, isExpanded: Boolean) {
      val user = item.guest
      itemView.findViewById<TextView>(R.id.guestName).apply {
        // Inactive guests have their names shown in gray.
        setTextColor(getColor(if (user.isActive) R.color.black else R.color.gray))
        text = R.string.fullname_with_placeholders.getFormattedString(user.firstName,
          user.lastName
        )
      }
      itemView.findViewById<TextView>(R.id.accessTime).apply {
        val access = user.access
        // The text stays null when there is no access or no days. An all-day entry shows only the
        // days. Otherwise both start and end times must be set, or the text is null. Times are
        // formatted in UTC.
        text = access?.daysOfWeek?.toString()?.letIfNotBlank { daysString ->
          if (access.isAllDay) {
            R.string.sollarix_guest_days_and_all_day.getFormattedString(daysString)
          } else {
            access.startTime?.let { startTime ->
              access.endTime?.let { endTime ->
                R.string.sollarix_guest_days_and_time_range.getFormattedString(daysString,
                  startTime.formatShortTime(CalendarUtils.utcTimeZone),
                  endTime.formatShortTime(CalendarUtils.utcTimeZone)
                )
              }
            }
          }
        }
      }
      // Location names are joined with the comma separator. If access or locations is null, the
      // text stays null.
      itemView.findViewById<TextView>(R.id.accessLocations).text = user.access?.locations?.joinToString(
        separator = R.string.comma_separator.getString()
      ) {
        it.name
      }?.letIfNotBlank { locations ->
          R.string.sollarix_guest_access_to.getFormattedString(locations)
      }
      // This is cleared first because the holder is reused and the block below may set nothing,
      // for example when there is no expiration date or the date fails to format.
      itemView.findViewById<TextView>(R.id.accessExpirationDate).text = null

      user.access?.expirationDate?.let { expirationDate ->
        expirationDate.formatDateAbbrevMonthAndDay(CalendarUtils.utcTimeZone)?.let { expirationDateString ->
          itemView.findViewById<TextView>(R.id.accessExpirationDate).text = when {
            // isExpired being null or true both give the "expired" wording. Only an explicit false
            // gives "expires".
            user.access?.isExpired != false -> R.string.sollarix_guest_access_expired_date.getFormattedString(expirationDateString
            )
            else -> R.string.sollarix_guest_access_expires_date.getFormattedString(expirationDateString
            )
          }
        }
      }

      // Visibility is set straight from the adapter's expanded set, without calling expand or
      // collapse.
      itemView.findViewById<ConstraintLayout>(R.id.expandedBox).apply {
        visibility = if (isExpanded) View.VISIBLE else View.GONE
      }
    }
  }
}
