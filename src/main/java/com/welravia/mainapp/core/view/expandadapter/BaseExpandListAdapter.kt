package com.welravia.mainapp.core.view.expandadapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.welravia.mainapp.core.view.holders.BaseViewHolder

/**
 * A list whose rows expand in place to show their details. Expanded rows are remembered by
 * [keyOf], so they stay expanded when the list is updated. While editing is off (for example
 * without a connection) the rows are shown translucent, and an expanded row shows its
 * no-connection box.
 */
abstract class BaseExpandListAdapter<T, VH : BaseExpandListAdapter<T, VH>.BaseExpandViewHolder>(
        diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(diffCallback) {

    private val expandedKeys = mutableSetOf<Any?>()
    private var allExpanded = false
    private var editMode = true
    private var onExpandFinished: ((Int) -> Unit)? = null

    /** Told the position of a row that has just expanded, so the list can bring it into view. */
    @set:JvmName("assignScrollToPositionListener")
    var scrollToPositionListener: ((Int) -> Unit)? = null

    /** The key under which a row's expanded state is kept. */
    open fun keyOf(item: T): Any? = item

    fun isExpanded(key: Any?): Boolean = allExpanded || expandedKeys.contains(key)

    fun setItems(items: List<T>) = submitList(items)

    fun setOnExpandFinishedListener(listener: (Int) -> Unit) {
        onExpandFinished = listener
    }

    fun setScrollToPositionListener(listener: (Int) -> Unit) {
        scrollToPositionListener = listener
    }

    fun setEditMode(isEditMode: Boolean) {
        editMode = isEditMode
        notifyDataSetChanged()
    }

    fun setAllExpanded(isExpanded: Boolean) {
        allExpanded = isExpanded
        if (!isExpanded) expandedKeys.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Kept here, not in bindItem, so that a holder overriding bindItem still expands its item
        holder.boundItem = getItem(position)
        holder.bindItem(getItem(position))
    }

    abstract inner class BaseExpandViewHolder(view: View) : BaseViewHolder(view) {

        internal var boundItem: T? = null

        open fun getDescriptionView(): TextView? = null
        open fun getExpandedView(): View? = null
        open fun getNonConnectionView(): View? = null
        open fun getTranslucencyView(): View? = null

        abstract fun bind(item: T)

        open fun bindItem(item: T) {
            bind(item)
        }

        /** Shows the row collapsed, whatever its state. */
        fun resetExpandedState() {
            getExpandedView()?.visibility = View.GONE
            getNonConnectionView()?.visibility = View.GONE
            getDescriptionView()?.maxLines = COLLAPSED_LINES
        }

        /** Shows the row as its remembered state and the edit mode say. */
        fun updateExpandedState() {
            val expanded = boundItem?.let { isExpanded(keyOf(it)) } ?: false
            getExpandedView()?.visibility = if (expanded) View.VISIBLE else View.GONE
            getNonConnectionView()?.visibility = if (expanded && !editMode) View.VISIBLE else View.GONE
            getTranslucencyView()?.visibility = if (editMode) View.GONE else View.VISIBLE
            if (expanded) getDescriptionView()?.maxLines = Int.MAX_VALUE
        }

        /** Expands the row with this key. */
        fun expand(key: Any?) {
            expandedKeys.add(key)
            updateExpandedState()
            afterExpand()
        }

        /**
         * Expands a collapsed row, showing [fullText] in full, or collapses an expanded one and
         * then runs [onCollapsed] (which puts the shortened text back).
         */
        fun toggleExpanded(fullText: CharSequence, onCollapsed: () -> Unit) {
            val item = boundItem ?: return
            val key = keyOf(item)
            if (isExpanded(key)) {
                if (allExpanded) currentList.forEach { expandedKeys.add(keyOf(it)) }
                expandedKeys.remove(key)
                allExpanded = false
                resetExpandedState()
                updateExpandedState()
                onCollapsed()
            } else {
                expandedKeys.add(key)
                getDescriptionView()?.text = fullText
                updateExpandedState()
                afterExpand()
            }
        }

        private fun afterExpand() {
            val position = adapterPosition
            if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return
            onExpandFinished?.invoke(position)
            scrollToPositionListener?.invoke(position)
        }
    }

    private companion object {
        const val COLLAPSED_LINES = 2
    }
}
