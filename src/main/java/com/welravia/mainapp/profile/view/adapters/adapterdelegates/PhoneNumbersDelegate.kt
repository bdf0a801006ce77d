/*
 * Shows a PhoneNumbersItem through a PhoneNumbersView built in code rather than inflated from a
 * layout. The view receives the MVP delegate and the listener when it is created. Each bind hands
 * the item's numbers to the holder.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.profile.view.PhoneNumbersListener
import com.welravia.mainapp.profile.view.PhoneNumbersView
import com.welravia.mainapp.profile.view.adapters.ProfileItem

class PhoneNumbersDelegate(
        private val mvpDelegate: com.arellomobile.mvp.MvpDelegate<*>,
        private var phoneNumbersListener: PhoneNumbersListener

) : TypedAdapterDelegate<PhoneNumbersItem, ProfileItem, PhoneNumbersViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            PhoneNumbersViewHolder(
                    view = PhoneNumbersView(mvpDelegate, phoneNumbersListener, parent.context).apply {
                        // The view is built without a parent, so its layout params are set here to
                        // fill the list width and wrap the content height.
                        layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                    }
            )

    override fun bindItem(item: PhoneNumbersItem, holder: PhoneNumbersViewHolder) = holder.bindNumbers(item)

    override fun isForViewType(item: ProfileItem) = item is PhoneNumbersItem

    /**
     * Identity is equality of the two number lists, which List equals checks element by element.
     * Content is always reported as the same, so a change in numbers shows up only as a different
     * item.
     */
    override fun isSameItem(oldItem: PhoneNumbersItem, newItem: PhoneNumbersItem) =
            oldItem.numbers == newItem.numbers

    override fun isSameContent(oldItem: PhoneNumbersItem, newItem: PhoneNumbersItem) = true

}
