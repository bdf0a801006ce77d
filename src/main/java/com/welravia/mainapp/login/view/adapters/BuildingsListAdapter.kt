/*
 * Holds the list given to setBuildings and shows one row per building; each row's tap hands its
 * building to the listener from setListener.
 */
package com.welravia.mainapp.login.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.buildings.model.BuildingOld
import com.welravia.mainapp.core.utils.inflate

/**
 * The buildings to choose from, one row each (name and address); a tap reports the building.
 */
class BuildingsListAdapter : RecyclerView.Adapter<BuildingsListAdapter.BuildingViewHolder>() {

    private var buildings: List<BuildingOld> = emptyList()
    /**
     * Null until setListener is called; taps before then do nothing.
     */
    private var listener: BuildingSelectedListener? = null

    fun setListener(listener: BuildingSelectedListener) {
        this.listener = listener
    }

    fun setBuildings(buildings: List<BuildingOld>) {
        this.buildings = buildings
        // The whole list is replaced, so every row is rebound rather than only changed items.
        notifyDataSetChanged()
    }

    override fun getItemCount() = buildings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BuildingViewHolder(parent.inflate(R.layout.login_list_item_building))

    override fun onBindViewHolder(holder: BuildingViewHolder, position: Int) {
        val building = buildings[position]
        holder.itemView.findViewById<TextView>(R.id.buildingName).text = building.name
        holder.itemView.findViewById<TextView>(R.id.buildingAddress).text = building.address
        // The listener is read at tap time, so one set after binding still gets the tap; the
        // lambda keeps this bind's building.
        holder.itemView.setOnClickListener { listener?.onBuildingSelected(building) }
    }

    class BuildingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
