/*
 * Lists access points; each row shows a name and a progress bar that is visible only for expanded
 * items. Row clicks report the clicked item's id to the listener without changing any state. The
 * caller then marks rows through setAccessPointSelected, which flips the matching item's expanded
 * flag and redraws every row.
 */
package com.welravia.mainapp.home.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.observableWithDidSet

class AccessPointsAdapter(private val listener: AccessPointListener) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  var accessPoints: List<AccessPointItem> by observableWithDidSet(emptyList()) {
    notifyDataSetChanged() }

  override fun getItemCount(): Int {
    return accessPoints.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccessPointViewHolder {
    val holder = AccessPointViewHolder(
      parent.inflate(R.layout.list_item_access_point)
    )

    // The click listener keeps the holder, not a position, so the position is read at click time
    // and stays right after items move.
    holder.itemView.setOnClickListener(AccessPointClickListener(holder, this))

    return holder
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is AccessPointViewHolder) {
      holder.bind(accessPoints[position])
    }
  }

  fun setAccessPointSelected(accessPointId: String, selected: Boolean) {
    // Only the first item with a matching id changes; an unknown id changes nothing but still
    // redraws.
    accessPoints.find { it.accessPoint.id == accessPointId }?.expanded = selected

    notifyDataSetChanged()
  }

  private class AccessPointClickListener(
    private val holder: AccessPointViewHolder,
    private val adapter: AccessPointsAdapter
  ) : View.OnClickListener {
    override fun onClick(view: View?) {
      // Clicks on a row with no current adapter position, such as one being removed, are ignored.
      if (holder.adapterPosition != RecyclerView.NO_POSITION) {
        adapter.listener.onAccessPointSelected(
          adapter.accessPoints[holder.adapterPosition].accessPoint.id
        )
      }
    }
  }

  inner class AccessPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(accessPointListItem: AccessPointItem) = with(itemView) {
      findViewById<TextView>(R.id.accessPointName).text = accessPointListItem.accessPoint.name
      findViewById<ProgressBar>(R.id.progress).visibility = if (accessPointListItem.expanded) View.VISIBLE else View.GONE
    }
  }
}
