/*
 * Binds one module row: the name, an optional count indicator, the icon and the divider. The
 * indicator text comes from a string resource chosen by module type and is filled with the count.
 * The icon is loaded from its url with Glide. Every view is set on each bind, so recycled holders
 * carry nothing over, and the click listener is rebuilt each time to deliver the currently bound
 * module.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.modules.model.Module
import com.bumptech.glide.Glide

class ModuleViewHolder(
    view: View
) : BaseViewHolder(view) {

    fun bind(item: ModuleItem, onModuleClick: (module: Module) -> Unit) {
        itemView.findViewById<TextView>(R.id.itemTextView).text = item.module.name

        // Zero or negative counts hide the indicator; for example, a count of 3 on a delivery
        // module fills the delivery description format with 3.
        if (item.count > 0) {
            // Type strings other than the four listed get the default description.
            val countDescription = when (item.module.type) {
                Module.Type.DELIVERY.value -> {
                    R.string.deliveries_module_count_description
                }

                Module.Type.FRONT_DESK.value -> {
                    R.string.front_desk_module_count_description
                }

                Module.Type.MAINT_REQUEST.value -> {
                    R.string.repair_request_module_count_description
                }

                Module.Type.BULLETIN_BOARD.value -> {
                    R.string.bulletin_board_module_count_description
                }

                else -> {
                    R.string.dashboard_module_default_count_description
                }
            }

            // The chosen resource must contain a format specifier that accepts an Int, since the
            // count is its only argument.
            itemView.findViewById<TextView>(R.id.indicatorView).text = String.format(
                countDescription.getString(),
                item.count
            )
            itemView.findViewById<TextView>(R.id.indicatorView).show()
        } else {
            itemView.findViewById<TextView>(R.id.indicatorView).hide()
        }

        // Glide loads the icon url into the icon view, and the request is tied to the item view's
        // context.
        Glide.with(itemView.context)
            .load(item.module.iconUrl)
            .into(itemView.findViewById<ImageView>(R.id.iconView))

        // isHighlighted controls only the divider's visibility in this row.
        itemView.findViewById<View>(R.id.moduleDivider).visibility = if (item.isHighlighted) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Replaced on every bind so the lambda captures the module of the item now shown.
        itemView.setOnClickListener { onModuleClick.invoke(item.module) }
    }
}
