/*
 * Fills the header row from a ProfileHeaderItem each time the row is bound.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.view.holders.BaseViewHolder

/** The profile's header: the occupant's photo, name and unit. A tap on an editable photo reports it. */
class ProfileHeaderViewHolder(view: View) : BaseViewHolder(view) {

    fun bind(item: ProfileHeaderItem, onPhotoClick: (View, Boolean) -> Unit) {
        val photo = itemView.findViewById<ImageView>(R.id.profilePhoto)
        val path = item.occupant.photo?.url
        // A null photo url shows the placeholder; otherwise the url goes to displayImage.
        if (path != null) photo.displayImage(path) else photo.setImageResource(R.drawable.profile_photo_placeholder)
        // The listener is cleared when the item is not selected, so a recycled holder keeps no
        // earlier handler. The Boolean tells the callback whether a photo is shown; for example,
        // no url gives false.
        photo.setOnClickListener(if (item.selected) View.OnClickListener { onPhotoClick(it, path != null) } else null)
        itemView.findViewById<TextView>(R.id.profileName).text = item.occupant.name
        itemView.findViewById<TextView>(R.id.profileUnit).text = item.occupant.occupancy?.fullName
    }
}
