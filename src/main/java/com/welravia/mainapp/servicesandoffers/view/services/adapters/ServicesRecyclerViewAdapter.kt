/*
 * Lists service forms in a RecyclerView and passes a tapped form to an optional listener.
 * Assigning forms swaps the whole list, and the setter's callback calls notifyDataSetChanged so
 * every row rebinds. Each ViewHolder sets the form name, then toggles the description and provider
 * image through one ConstraintSet that is cloned from the row container and applied once all
 * changes are made.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.servicesandoffers.model.ServiceForm

class ServicesRecyclerViewAdapter(private val listener: OnServiceClickListener?): RecyclerView.Adapter<ServicesRecyclerViewAdapter.ViewHolder>() {
    interface OnServiceClickListener {
        fun onServiceClick(form: ServiceForm)
    }

    var forms: List<ServiceForm> by observableWithDidSet(emptyList()) {
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return forms.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = forms[position]
        holder.bind(item)
        // The listener is set again on every bind so it captures this position's item; with a null
        // listener a tap does nothing.
        holder.itemView.setOnClickListener {
            listener?.onServiceClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflate(R.layout.list_item_service, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View): BaseViewHolder(view) {
        fun bind(form: ServiceForm?) {
            itemView.findViewById<TextView>(R.id.serviceName).text = form?.name

            // Cloning copies the container's current constraints so the visibility and bias edits
            // are collected and applied together at the end.
            val constraints = ConstraintSet()
            constraints.clone(itemView.findViewById<ConstraintLayout>(R.id.constraintContainer))

            // With a description, it is shown and the name is pinned to the top with bias 0;
            // otherwise the description is GONE and bias 0.5 centers the name vertically.
            form?.description.letIfNotBlank { description ->
                itemView.findViewById<TextView>(R.id.serviceDescription).let {
                    it.text = description
                    constraints.setVisibility(it.id, View.VISIBLE)
                }

                itemView.findViewById<TextView>(R.id.serviceName).let {
                    constraints.setVerticalBias(it.id, 0f)
                }
            } ?: run {
                itemView.findViewById<TextView>(R.id.serviceDescription).let {
                    constraints.setVisibility(it.id, View.GONE)
                }

                itemView.findViewById<TextView>(R.id.serviceName).let {
                    constraints.setVerticalBias(it.id, 0.5f)
                }

            }

            form?.provider?.imageUrl.letIfNotBlank {
                itemView.findViewById<ImageView>(R.id.serviceImage).let {
                    constraints.setVisibility(it.id, View.VISIBLE)
                }

                // Here it is the image URL from letIfNotBlank, not the view from the let above.
                itemView.findViewById<ImageView>(R.id.serviceImage).displayImage(it)
            } ?: run {
                itemView.findViewById<ImageView>(R.id.serviceImage).let {
                    constraints.setVisibility(it.id, View.GONE)
                }
            }

            // Without applyTo, none of the visibility or bias changes reach the layout.
            constraints.applyTo(itemView.findViewById(R.id.constraintContainer))
        }


    }
}
