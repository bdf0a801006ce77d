/*
 * Holds a row with an infoText TextView. setText looks that view up on every call and assigns the
 * string to it.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import com.welravia.clancyquay.R
import android.view.View
import android.widget.TextView
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class InfoTextViewHolder (view: View) : BaseViewHolder(view) {

    fun setText(text: String) =
            itemView.findViewById<TextView>(R.id.infoText).run { this.text = text }

}
