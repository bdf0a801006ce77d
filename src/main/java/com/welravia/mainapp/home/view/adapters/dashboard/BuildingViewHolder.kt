/*
 * Binds one building row: the image, the click behaviour and the two text lines. The image comes
 * from a local resource index when getImageIndex finds one, otherwise from the building photo url,
 * and the view is hidden when neither exists. Only a row marked current is clickable and shows the
 * chevron, which then calls the switch-building callback. The second line shows the resident with
 * their unit, or the management text for non-residents.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.home.model.getImageIndex

/**
 * Holds the details of the selected building as well as the option for switching buildings.
 */
class BuildingViewHolder(
    view: View
) : BaseViewHolder(view) {

    fun bind(item: BuildingItem, onSwitchBuildingClick: () -> Unit) {
        val imageIndex = getImageIndex(item.building)

        val imageView = itemView.findViewById<ImageView>(R.id.buildingImageView)
        // Shown first because a recycled holder may still be hidden from a building that had no
        // image.
        imageView.show()
        // 0 means no local image resource; fall back to the building photo
        if (imageIndex != 0) {
            imageView.setImageResource(imageIndex)
        } else if (item.building.photo?.url.isNullOrEmpty()) {
            imageView.hide()
        } else {
            imageView.displayImage(item.building.photo?.url)
        }

        // Both branches set the listener and chevron, so a recycled holder never keeps the state
        // of the previous building.
        if (item.isCurrent) {
            itemView.setOnClickListener { onSwitchBuildingClick.invoke() }
            itemView.findViewById<ImageView>(R.id.chevron).show()
        } else {
            itemView.setOnClickListener(null)
            itemView.findViewById<ImageView>(R.id.chevron).hide()
        }

        itemView.findViewById<TextView>(R.id.buildingNameView).text = item.building.name
        // Residents get name and unit full name put into the format string, with missing values
        // replaced by empty strings; everyone else gets the management unit text.
        itemView.findViewById<TextView>(R.id.residentNameView).text =
            if (item.occupant.isResident) {
                R.string.resident_name_with_unit.getFormattedString(item.occupant.residentName.orEmpty(),
                    item.occupant.occupancy?.fullName.orEmpty(),
                )
            } else {
                R.string.management_unit.getString()
            }
    }
}
