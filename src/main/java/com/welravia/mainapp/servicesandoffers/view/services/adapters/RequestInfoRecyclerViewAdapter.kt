/*
 * Turns one ServiceRequest into a flat list of typed rows and shows them in a RecyclerView.
 * Assigning serviceRequest rebuilds the row list and refreshes the whole list. Each row's class
 * picks a layout id, which is also the view type that onCreateViewHolder maps to a holder.
 * onBindViewHolder then hands that row's FormField or total to the holder. The header row reads
 * the request straight from the property rather than from its row.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.utils.setClickableSpanText
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.servicesandoffers.model.FormField
import com.welravia.mainapp.servicesandoffers.model.PromptType
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest

/**
 * Rows are also read by a DividerItemDecoration through isDividerEnabled. Website clicks in the
 * header go to listener.
 */
class RequestInfoRecyclerViewAdapter(private val listener: RequestIdListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DividerItemDecoration.DividerPredicate {

    /**
     * Row order is header, the three contact prompts, then non-product form fields in their
     * original order. If any product fields exist, a products header, one row per product and a
     * total row follow. A null request leaves the list empty.
     */
    var serviceRequest: ServiceRequest? by observableWithDidSet<ServiceRequest?>(null) {
        items.clear()
        serviceRequest?.let { serviceRequest ->
            items.add(DefaultServiceAdapter())
            items.add(PromptItem(FormField(title = R.string.lifestyle_request_contact_name.getString(), value = this.serviceRequest?.contactName)))
            items.add(PromptItem(FormField(title = R.string.lifestyle_request_contact_phone.getString(), value = this.serviceRequest?.contactPhone)))
            items.add(PromptItem(FormField(title = R.string.lifestyle_request_contact_email.getString(), value = this.serviceRequest?.contactEmail)))
            serviceRequest.formFields.letIfNotEmpty { formData ->

                items.addAll(formData
                        .filter { it.prompt?.typeId != PromptType.PRODUCT.id }
                        .map { PromptItem(it) })

                // The same typeId test as the filter above splits formFields, so each field lands
                // in exactly one of the two groups.
                val productsList = formData.filter { it.prompt?.typeId == PromptType.PRODUCT.id }

                productsList.letIfNotEmpty { productsList ->
                    items.add(ProductsHeaderItem())
                    items.addAll(productsList.map { ProductItem(it) })
                    // Quantity is kept as text; unparsable quantities count as zero
                    val total = productsList.sumByDouble { item -> (item.text?.toDoubleOrNull() ?: 0.0) * (item.chargeAmount ?: 0.0) }
                    // For example, quantities "2" and "abc" with charges 10.5 and 4.0 give 2×10.5
                    // + 0×4.0 = 21.0. A null charge also counts as 0.
                    items.add(ProductTotalItem(total))
                }
            }
        }
        // The list is rebuilt wholesale, so only a full refresh keeps positions in step with
        // items.
        notifyDataSetChanged()
    }

    /**
     * Must only be replaced through the serviceRequest setter, which clears it, refills it and
     * refreshes.
     */
    private var items = mutableListOf<FormAction>()

    override fun getItemCount(): Int = items.size

    /**
     * A divider is drawn only between two adjacent prompt rows. So the last contact prompt before
     * products, and the last row overall, get none.
     */
    override fun isDividerEnabled(position: Int): Boolean {
        val currentItem = items[position]
        val nextItem = items.getOrNull(position + 1)

        return currentItem is PromptItem && nextItem != null && nextItem is PromptItem
    }

    /**
     * viewType values are the layout ids from getItemViewType, so both when blocks must list the
     * same layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.fragment_request_info_prompt_item -> PromptViewHolder(parent.inflate(viewType))
        R.layout.fragment_request_info_product_item -> ProductViewHolder(parent.inflate(viewType))
        R.layout.fragment_request_info_header -> RequestHeaderViewHolder(parent.inflate(viewType))
        R.layout.fragment_request_info_product_total -> ProductTotalViewHolder(parent.inflate(viewType))
        R.layout.fragment_request_info_products_header -> ProductsHeaderViewHolder(parent.inflate(viewType))
        else -> throw IllegalArgumentException("Unknown viewType: $viewType")
    }

    /**
     * ProductsHeaderViewHolder has no branch because its layout shows no data. Each cast relies on
     * getItemViewType having matched the row's class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RequestHeaderViewHolder -> {
                holder.bind(serviceRequest, listener)
            }

            is PromptViewHolder -> {
                (items[position] as PromptItem).let { item ->
                    holder.bind(item.formData)
                }
            }
            is ProductViewHolder -> {
                (items[position] as ProductItem).let { item ->
                    holder.bind(item.formData)
                }
            }
            is ProductTotalViewHolder -> {
                (items[position] as ProductTotalItem).let { item ->
                    holder.bindTotal(item.total)
                }
            }

        }
    }

    override fun getItemViewType(position: Int) = when (items[position]) {
        is PromptItem -> R.layout.fragment_request_info_prompt_item
        is ProductItem -> R.layout.fragment_request_info_product_item
        is DefaultServiceAdapter -> R.layout.fragment_request_info_header
        is ProductTotalItem -> R.layout.fragment_request_info_product_total
        is ProductsHeaderItem -> R.layout.fragment_request_info_products_header
        else -> throw IllegalArgumentException("Unknown item: ${items[position]}")
    }

    class RequestHeaderViewHolder(view: View) : BaseViewHolder(view) {

        /**
         * The if tests the lambda's last value, the website step. So image and name are filled
         * before the container can be hidden. A null provider also yields null and hides it.
         */
        fun bind(serviceRequest: ServiceRequest?, listener: RequestIdListener) {
            // The provider block is hidden when there is no provider or it has no website
            if (serviceRequest?.serviceForm?.serviceProvider?.let { serviceProvider ->
                        serviceProvider.imageUrl?.let { imageUrl ->
                            itemView.findViewById<ImageView>(R.id.serviceProviderImage).displayImage(imageUrl)
                        } ?: itemView.findViewById<ImageView>(R.id.serviceProviderImage).hide()

                        itemView.findViewById<TextView>(R.id.serviceProviderName).text = serviceProvider.name

                        // Tapping the website text passes the website string itself to
                        // onRequestIdSelected.
                        serviceProvider.websiteUrl.letIfNotBlank { website ->
                            itemView.findViewById<TextView>(R.id.serviceProviderWebsite).setClickableSpanText(website, arrayOf(website)) { _, _ -> listener.onRequestIdSelected(website) }
                        }
                    } == null) {
                itemView.findViewById<ConstraintLayout>(R.id.providerInfoContainer).hide()
            }
            // With request number "123" and form name "Spa", the title is the formatted number
            // string followed by " - Spa". A missing number is formatted as an empty string.
            var name = R.string.lifestyle_request_number_and_name.getFormattedString(serviceRequest?.requestNumber
                    ?: "")
            serviceRequest?.serviceForm?.name.letIfNotBlank { name = "$name - $it" }
            itemView.findViewById<TextView>(R.id.requestName).text = name
        }
    }

    class PromptViewHolder(view: View) : BaseViewHolder(view) {

        /**
         * Shows the field's title as the question and its text as the answer.
         */
        fun bind(formData: FormField) {
            itemView.findViewById<TextView>(R.id.question).text = formData.title
            itemView.findViewById<TextView>(R.id.text).text = formData.text
        }
    }


    class ProductViewHolder(view: View) : BaseViewHolder(view) {

        fun bind(formData: FormField) {
            itemView.findViewById<TextView>(R.id.productName).text = formData.title
            itemView.findViewById<TextView>(R.id.productQuantity).text = formData.text
            // With no charge the text is cleared, so a recycled view keeps no price from an
            // earlier row.
            formData.chargeAmount?.let { chargeAmount ->
                itemView.findViewById<TextView>(R.id.productChargeAmt).text = String.format(R.string.request_info_product_price.getString(), chargeAmount)
            } ?: run { itemView.findViewById<TextView>(R.id.productChargeAmt).text = null }

        }
    }

    class ProductTotalViewHolder(view: View) : BaseViewHolder(view) {

        fun bindTotal(total: Double) {
            // Uses the same price format as product rows, so totals and unit prices read alike.
            itemView.findViewById<TextView>(R.id.totalPrice).text = String.format(R.string.request_info_product_price.getString(), total)
        }
    }

    /**
     * Layout-only row. It has no bind method and onBindViewHolder skips it.
     */
    class ProductsHeaderViewHolder(view: View) : BaseViewHolder(view)
}
