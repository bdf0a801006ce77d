/*
 * Holds the adapter delegates that draw the profile list's row kinds, one delegate per item class.
 * Each delegate inflates its layout, binds its item and claims only its own item class through
 * isForViewType. Each also gives two checks for comparing lists: isSameItem decides whether two
 * items are the same row, and isSameContent decides whether that row must be rebound.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.profile.view.adapters.ProfileItem

/** Shows whether the occupant's resident badge is checked. */
class ProfileBadgeDelegate : TypedAdapterDelegate<ProfileBadgeItem, ProfileItem, SimpleViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SimpleViewHolder(parent.inflate(R.layout.profile_item_badge))

    override fun bindItem(item: ProfileBadgeItem, holder: SimpleViewHolder) {
        holder.itemView.findViewById<CompoundButton>(R.id.profileBadge).isChecked = item.checked
    }

    override fun isForViewType(item: ProfileItem) = item is ProfileBadgeItem
    /**
     * Any two badge items count as the same row, which is rebound only when checked changes.
     */
    override fun isSameItem(item1: ProfileBadgeItem, item2: ProfileBadgeItem) = true
    override fun isSameContent(item1: ProfileBadgeItem, item2: ProfileBadgeItem) = item1.checked == item2.checked
}

/** A section title between the rows. */
class SectionHeaderDelegate : TypedAdapterDelegate<SectionHeaderItem, ProfileItem, SimpleViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SimpleViewHolder(parent.inflate(R.layout.list_item_section))

    override fun bindItem(item: SectionHeaderItem, holder: SimpleViewHolder) {
        // setText takes the title as a string resource id.
        holder.itemView.findViewById<TextView>(R.id.title).setText(item.title)
    }

    override fun isForViewType(item: ProfileItem) = item is SectionHeaderItem
    /**
     * A header is identified by its title resource, and its content never differs, so a header
     * with the same title is never rebound.
     */
    override fun isSameItem(item1: SectionHeaderItem, item2: SectionHeaderItem) = item1.title == item2.title
    override fun isSameContent(item1: SectionHeaderItem, item2: SectionHeaderItem) = true
}

/** A contact-info row, editable in EDIT mode; each change is reported with the row's type. */
class ContactInfoDelegate(
    private val onTextChanged: (ProfileInfoType, String) -> Unit
) : TypedAdapterDelegate<ProfileInfoItem, ProfileItem, ProfileInfoViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ProfileInfoViewHolder(parent.inflate(R.layout.profile_item_contact_info))

    override fun bindItem(item: ProfileInfoItem, holder: ProfileInfoViewHolder) = holder.bind(item, onTextChanged)

    override fun isForViewType(item: ProfileItem) = item is ProfileInfoItem
    /**
     * Rows match on type and id, so two rows of one type that both have null ids count as the same
     * row.
     */
    override fun isSameItem(item1: ProfileInfoItem, item2: ProfileInfoItem) = item1.type == item2.type && item1.id == item2.id
    override fun isSameContent(item1: ProfileInfoItem, item2: ProfileInfoItem) =
        item1.text == item2.text && item1.isEditable == item2.isEditable && item1.title == item2.title
}

/** The push-notification toggle. */
class NotificationToggleDelegate(
    private val onToggle: (Boolean) -> Unit
) : TypedAdapterDelegate<PushNotificationsItem, ProfileItem, SimpleViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SimpleViewHolder(parent.inflate(R.layout.profile_item_push_toggle))

    override fun bindItem(item: PushNotificationsItem, holder: SimpleViewHolder) {
        holder.itemView.findViewById<CompoundButton>(R.id.pushToggle).apply {
            // The listener is cleared before isChecked is set, so binding a recycled view does not
            // report the new value as a user toggle; the listener is then set again for this row.
            setOnCheckedChangeListener(null)
            isChecked = item.on
            setOnCheckedChangeListener { _, checked -> onToggle(checked) }
        }
    }

    override fun isForViewType(item: ProfileItem) = item is PushNotificationsItem
    override fun isSameItem(item1: PushNotificationsItem, item2: PushNotificationsItem) = true
    override fun isSameContent(item1: PushNotificationsItem, item2: PushNotificationsItem) = item1.on == item2.on
}

/** The button that opens the feedback screen. */
class FeedbackDelegate(
    private val onClick: () -> Unit
) : TypedAdapterDelegate<FeedbackItem, ProfileItem, SimpleViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SimpleViewHolder(parent.inflate(R.layout.profile_item_feedback)).apply {
            // The click handler is set once per holder, because the item carries no data; bindItem
            // has nothing to do.
            itemView.setOnClickListener { onClick() }
        }

    override fun bindItem(item: FeedbackItem, holder: SimpleViewHolder) {}

    override fun isForViewType(item: ProfileItem) = item is FeedbackItem
    /**
     * There is only one kind of feedback row, so any two are the same and never need rebinding.
     */
    override fun isSameItem(item1: FeedbackItem, item2: FeedbackItem) = true
    override fun isSameContent(item1: FeedbackItem, item2: FeedbackItem) = true
}
