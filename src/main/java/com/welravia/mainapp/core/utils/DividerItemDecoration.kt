/*
 * Draws a horizontal divider under each visible RecyclerView item that the adapter approves
 * through DividerPredicate, shrunk by inset on the left and right. No item offsets are reserved,
 * so the divider is painted in onDraw, beneath the item views, starting at each item's bottom
 * edge.
 */
package com.welravia.mainapp.core.utils

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R

class DividerItemDecoration(private var inset: Int = 0) : RecyclerView.ItemDecoration() {

    private val divider: Drawable? = getDrawable(R.drawable.item_decoration_divider)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerAdapter = parent.adapter as? DividerPredicate ?: return    // don't draw dividers if the adapter doesn't implement DividerPredicate

        // Only attached children are visited, so dividers exist just for items on screen.
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            // NO_POSITION comes back for views that no longer map to an adapter item, such as ones
            // being removed, and those are skipped.
            val pos = parent.getChildAdapterPosition(view)
            if (pos != RecyclerView.NO_POSITION && dividerAdapter.isDividerEnabled(pos)) {
                divider?.apply {
                    // the divider is drawn right below the item
                    setBounds(view.left + inset, view.bottom, view.right - inset, view.bottom + divider.intrinsicHeight)
                    draw(c)
                }
            }
        }
    }

    interface DividerPredicate {

        fun isDividerEnabled(position: Int): Boolean
    }
}
