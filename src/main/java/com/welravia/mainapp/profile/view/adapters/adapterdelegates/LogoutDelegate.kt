/*
 * Renders the logout button row for a LogoutItem and calls onLogoutClick when the row is tapped.
 * The item carries no data, so binding does nothing and any two LogoutItems compare as equal.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.profile.view.adapters.ProfileItem

/**
 * Logout button row. It is matched by items of type LogoutItem, so such an item
 * marks where the button goes.
 */
class LogoutDelegate(
        private val onLogoutClick: () -> Unit
)
    : TypedAdapterDelegate<LogoutItem, ProfileItem, LogoutViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            LogoutViewHolder(parent.inflate(R.layout.list_view_profile_logout_button)).apply {
                itemView.setOnClickListener {
                    onLogoutClick()
                }
            }

    /**
     * Nothing to bind here: the layout is static, and the click callback was already attached in
     * onCreateViewHolder.
     */
    override fun bindItem(item: LogoutItem, holder: LogoutViewHolder) {

    }

    override fun isForViewType(item: ProfileItem) = item is LogoutItem

    /**
     * Both checks return true, so a new LogoutItem is never reported as a different item or as
     * changed content.
     */
    override fun isSameItem(oldItem: LogoutItem, newItem: LogoutItem) = true

    override fun isSameContent(oldItem: LogoutItem, newItem: LogoutItem) = true
}
