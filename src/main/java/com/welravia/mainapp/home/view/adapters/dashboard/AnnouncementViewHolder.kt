/*
 * Binds one announcement row. It picks the text color from the announcement style, sets the text
 * and shows or removes the divider, so every view it touches is reset on each bind.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import android.view.View
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.Announcement
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class AnnouncementViewHolder(
    view: View
) : BaseViewHolder(view) {

    fun bind(item: AnnouncementItem) {
        val style = item.announcement.style
        // A null style gets the normal text color.
        if (style != null) {
            // Any non-null style other than the Normal value, for example an unrecognised style
            // string, gets the alert color.
            val textColor = if (style == Announcement.Style.Normal.value) {
                R.color.announcement_normal_text_color
            } else {
                R.color.announcement_alert_text_color
            }

            itemView.findViewById<TextView>(R.id.announcementView).setTextColor(getColor(textColor))
        } else {
            itemView.findViewById<TextView>(R.id.announcementView)
                .setTextColor(getColor(R.color.announcement_normal_text_color))
        }

        val textView = itemView.findViewById<TextView>(R.id.announcementView)
        textView.text = item.announcement.text

        val divider = itemView.findViewById<View>(R.id.announcementDivider)
        // GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
        divider.visibility = if (item.showDivider) View.VISIBLE else View.GONE
    }
}
