/*
 * Holds a PhoneNumbersView and hands it the numbers from an item.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import android.view.View
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.profile.view.PhoneNumbersView

class PhoneNumbersViewHolder (view: View) : BaseViewHolder(view) {

    /**
     * The cast only succeeds if the holder wraps a PhoneNumbersView, which PhoneNumbersDelegate
     * ensures. The view gets a new list built by mapping each number through copy().
     */
    fun bindNumbers(item: PhoneNumbersItem) {
        (itemView as PhoneNumbersView).setPhoneNumbers(
                item.numbers.map { it.copy() }
        )
    }
}
