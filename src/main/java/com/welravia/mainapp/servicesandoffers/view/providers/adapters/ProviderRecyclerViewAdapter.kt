/*
 * Shows service providers grouped under category headers in a RecyclerView. The adapter keeps one
 * flat list of header and provider entries. getItemViewType maps each entry to its layout resource
 * id, and onCreateViewHolder inflates that same id; onBindViewHolder then casts the entry back to
 * fill the matching holder. Tapping a provider row reports it to the listener. Set categories
 * before mProviders, since only the mProviders setter rebuilds the list.
 */
package com.welravia.mainapp.servicesandoffers.view.providers.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.core.view.holders.ListItem
import com.welravia.mainapp.servicesandoffers.model.Category
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider

class ProviderRecyclerViewAdapter(private val mListener : ProviderAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items : MutableList<ListItem<*>> = mutableListOf()

    /**
     * Setting this only refreshes the view and does not rebuild items, so new categories take
     * effect on the next mProviders assignment.
     */
    var categories : List<Category> by observableWithDidSet(listOf()) {
        notifyDataSetChanged()
    }

    // Rebuilds the flat list: each category header followed by its providers
    var mProviders : List<ServiceProvider> by observableWithDidSet(listOf()) {

        items.clear()

        for (category in categories) {
            items.add(CategoryListItem(category.name))

            // Matching is by category name. A provider with no category, or whose category name
            // matches no entry, is left out. A category with no providers still gets its header.
            // If two categories share a name, their providers appear under both.
            val filteredProviders = mProviders.filter{ it.category?.name == category.name }

            for (provider in filteredProviders) {
                items.add(ProviderListItem(provider))
            }

        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The view type is itself the layout id, so it is passed straight to inflate.
            R.layout.list_item_provider -> ProviderViewHolder(parent.inflate(viewType))
            R.layout.list_item_section -> CategoryViewHolder(parent.inflate(viewType))
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) {
            holder.bindTitle((items[position] as CategoryListItem).title)
        }
        else if (holder is ProviderViewHolder) {
            val item = items[position] as ProviderListItem

            // The listener is replaced on every bind, so a recycled row always reports the
            // provider it currently shows.
            holder.itemView.setOnClickListener({
                mListener.onProviderSelected(item.provider)
            })

            holder.bind(item.provider)
        }
    }

    override fun getItemViewType(position: Int): Int {
        when (items[position]) {
            is CategoryListItem -> return R.layout.list_item_section
            is ProviderListItem -> return R.layout.list_item_provider
        }

        // -1 matches no case in onCreateViewHolder, which then throws.
        return -1
    }

    inner class ProviderViewHolder(view:View): BaseViewHolder(view) {
        fun bind(provider: ServiceProvider) {

            provider.imageUrl.letIfNotBlank {
                // Visibility is restored here because a recycled row may have had its image hidden
                // for an earlier provider.
                itemView.findViewById<ImageView>(R.id.providerImage).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.providerImage)
                    .displayImage(provider.imageUrl)
            }
                ?: run {
                    // Runs when the letIfNotBlank call yields null.
                    itemView.findViewById<ImageView>(R.id.providerImage).hide()
                }

            itemView.findViewById<TextView>(R.id.providerName).text = provider.name

        }
    }

    inner class CategoryViewHolder(view:View): BaseViewHolder(view) {
        fun bindTitle(title:String) {
            itemView.findViewById<TextView>(R.id.title).text = title
        }
    }

    private class CategoryListItem(
            val title : String
    ) : ListItem<String> {
        override val item: String
            get() = title
    }

    private class ProviderListItem(
            val provider : ServiceProvider
    ) : ListItem<ServiceProvider> {
        override val item: ServiceProvider
            get() = provider
    }
}
