package com.welravia.mainapp.core.view.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/**
 * A view holder whose item view also serves the synthetic view lookups.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {
    override val containerView: View
        get() = itemView
}
