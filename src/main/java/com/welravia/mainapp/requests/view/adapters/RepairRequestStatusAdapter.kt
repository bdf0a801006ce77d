/*
 * Shows a header row followed by request statuses, marks the selected status and passes taps to a
 * StatusSelectionListener. Position 0 is the header, and statuses are offset by one. Assigning
 * statusList or selectedStatusId rebinds all rows. The header title is set directly in
 * onBindViewHolder because its holder class has no bind method.
 */
package com.welravia.mainapp.requests.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.requests.model.RequestStatus

class RepairRequestStatusAdapter(private val listener: StatusSelectionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DividerItemDecoration.DividerPredicate {
	var statusList: List<RequestStatus> by observableWithDidSet(listOf()) { this@RepairRequestStatusAdapter.notifyDataSetChanged() }
	var selectedStatusId: Int? by observableWithDidSet(null) { this@RepairRequestStatusAdapter.notifyDataSetChanged() }

	override fun getItemCount(): Int {
		return statusList.size + 1
	}

	// Position 0 is the section header, so statuses start at position 1
	private fun getStatusAt(position: Int): RequestStatus = statusList[position - 1]

	override fun isDividerEnabled(position: Int): Boolean {
		// Position statusList.size is the last row, so it gets no divider, and the header gets
		// none either.
		return position != 0 && position != statusList.size
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return if (viewType == 0) {
			SectionViewHolder(parent.inflate(R.layout.list_item_section))
		} else {
			StatusViewHolder(parent.inflate(R.layout.list_item_type_picker)).apply {
				// Each status holder gets its own listener at creation, and that listener reads
				// the current adapter position when tapped.
				itemView.findViewById<CardView>(R.id.card).setOnClickListener(StatusClickListener(this, this@RepairRequestStatusAdapter))
			}
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is StatusViewHolder) {
			holder.bindStatus(getStatusAt(position), selectedStatusId)
		} else if (holder is SectionViewHolder) {
			holder.itemView.findViewById<TextView>(R.id.title).text = R.string.maint_request_choose_status.getString()
		}
	}

	override fun getItemViewType(position: Int): Int {
		return if (position == 0) 0 else 1
	}

	class StatusClickListener(private val holder: StatusViewHolder, private val adapter: RepairRequestStatusAdapter) : View.OnClickListener {
		override fun onClick(v: View) {
			// NO_POSITION means the holder is not bound to a current row, for example during a
			// data change, so the tap is dropped.
			if (holder.adapterPosition == RecyclerView.NO_POSITION) return
			adapter.listener.onStatusSelected(adapter.getStatusAt(holder.adapterPosition))
		}
	}

	class StatusViewHolder(view: View) : BaseViewHolder(view) {
		fun bindStatus(status: RequestStatus, selectedId: Int?) {
			// Selection compares status.value with selectedId, and when nothing is selected every
			// check mark is hidden.
			itemView.findViewById<ImageView>(R.id.checkedIndicator).visibility = if (selectedId == null || status.value != selectedId) View.GONE else View.VISIBLE
			itemView.findViewById<TextView>(R.id.typeName).text = status.toString()
		}
	}

	class SectionViewHolder(view: View) : BaseViewHolder(view)
}
