/*
 * Shows a mixed list of category headers and offer rows in a RecyclerView, using each row's layout
 * resource id as its view type. getItemViewType maps each ListItem to a layout, onCreateViewHolder
 * inflates that layout into the matching holder, and onBindViewHolder casts the item back to its
 * subtype. Offer rows pass row clicks and provider-name clicks to the listener given at
 * construction.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.formatNumericShort
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.utils.setClickableSpanText
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.servicesandoffers.model.Offer

class OffersListAdapter(private val listener: LocalOfferAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Replacing the list refreshes the whole adapter
    var items: List<ListItem> by observableWithDidSet(listOf()) {
        // notifyDataSetChanged rebinds every visible row without item-level change animations.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are layout ids, so the type is inflated directly: a SectionItem yields
        // R.layout.list_item_section, which becomes a SectionViewHolder, and any other id throws.
        return when(viewType) {
            R.layout.list_item_section -> SectionViewHolder(parent.inflate(viewType))
            R.layout.list_item_local_offer -> OfferViewHolder(parent.inflate(viewType))
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType having picked this holder for the same position, and a
        // holder of any other type is left unbound.
        when(holder) {
            is SectionViewHolder -> {
                val sectionItem = items[position] as SectionItem
                holder.bindTitle(sectionItem.categoryName)
            }
            is OfferViewHolder -> {
                val offerItem = items[position] as OfferItem
                holder.bind(offerItem.offer, listener)
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so each ListItem subtype must be listed here, and a new
        // subtype also needs a branch in onCreateViewHolder.
        return when(items[position]) {
            is SectionItem -> R.layout.list_item_section
            is OfferItem -> R.layout.list_item_local_offer
        }
    }

    class SectionViewHolder(view: View) : BaseViewHolder(view) {
        fun bindTitle(title: String) {
            itemView.findViewById<TextView>(R.id.title).text = title
        }
    }
    class OfferViewHolder(view: View) : BaseViewHolder(view) {

        fun bind(offer: Offer, listener: LocalOfferAdapterListener) {
            // Holders are recycled, so each bind replaces the listener to capture the offer now
            // shown, and every field below is either set or cleared.
            itemView.setOnClickListener {
                listener.onOfferSelected(offer)
            }
            itemView.findViewById<TextView>(R.id.offerName).text = offer.name ?: ""
            // Visibility is set back to VISIBLE because an earlier bind of this holder may have
            // hidden the subtitle, and a null result from letIfNotBlank hides it.
            offer.subtitle.letIfNotBlank { subtitle ->
                itemView.findViewById<TextView>(R.id.offerSubtitle).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.offerSubtitle).text = subtitle
            } ?: itemView.findViewById<TextView>(R.id.offerSubtitle).hide()

            // Only the provider name inside the formatted text is clickable, and a click passes
            // that text to onProviderNameClick.
            offer.provider?.name?.letIfNotBlank { name ->
                val tagName = R.string.lifestyle_offer_by.getFormattedString(name)
                itemView.findViewById<TextView>(R.id.offerProviderName).setClickableSpanText(tagName, arrayOf(name)) { _, textClicked ->
                    listener.onProviderNameClick(textClicked)
                }
            } ?: run {
                itemView.findViewById<TextView>(R.id.offerProviderName).text = ""
            }
            // The date is formatted in the UTC zone from CalendarUtils, not the device zone, and
            // with no date the text is emptied rather than hidden.
            offer.expirationDate?.let { expirationDate ->
                itemView.findViewById<TextView>(R.id.offerExpires).text = R.string.lifestyle_offer_expires.getFormattedString(
                        expirationDate.formatNumericShort(CalendarUtils.utcTimeZone)
                )
            } ?: run {
                itemView.findViewById<TextView>(R.id.offerExpires).text = ""
            }
            // A missing provider also makes imageUrl null, so it reaches letIfNotBlank just as a
            // missing URL does.
            offer.provider?.imageUrl.letIfNotBlank { image ->
                itemView.findViewById<ImageView>(R.id.offerImage).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.offerImage).displayImage(
                        image
                )
            } ?: itemView.findViewById<ImageView>(R.id.offerImage).hide()
        }
    }
}
