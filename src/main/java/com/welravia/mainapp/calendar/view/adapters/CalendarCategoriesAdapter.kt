/*
 * Lists calendar categories, each with a check mark, and tracks which ones are selected; all start
 * selected. A tap on a row flips that category's flag, while updateSelection sets every flag from
 * a given list. Both paths then pass the selected categories, in list order, to listener.setEvents
 * and redraw all rows. Binding fills icon, color, name, check mark and divider from the wrapped
 * category.
 */
package com.welravia.mainapp.calendar.view.adapters

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.model.CalendarCategory
import com.welravia.mainapp.core.utils.colorDrawableFromHex
import com.welravia.mainapp.core.utils.getCalendarEventDrawableId
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.show

class CalendarCategoriesAdapter(
    calendarCategories: List<CalendarCategory>,
    private val listener: CalendarEventsCallback
) : RecyclerView.Adapter<CalendarCategoriesAdapter.CalendarEventsCategoriesViewHolder>() {

    private var items: List<CalendarCategoryItem> = emptyList()

    init {
        items = calendarCategories
            .map { CalendarCategoryItem(it, true) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CalendarEventsCategoriesViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Matching uses CalendarCategory equality, so a category missing from the list becomes
     * unselected, and an empty list clears every selection.
     */
    fun updateSelection(selectedCalendarCategories: List<CalendarCategory>) {
        items.forEach { item ->
            item.isSelected = selectedCalendarCategories.any { it == item.calendarCategory }
        }
        listener.setEvents(items.filter { it.isSelected }.map { it.calendarCategory })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int
    ): CalendarEventsCategoriesViewHolder {

        val holder = CalendarEventsCategoriesViewHolder(
            parent.inflate(R.layout.list_item_calendar_events_category)
        )

        // The handler reads the holder's position at click time, not at creation, so a recycled
        // holder toggles whichever item it currently shows.
        holder.itemView.setOnClickListener {
            if(holder.adapterPosition != -1) {
                val item: CalendarCategoryItem = items[holder.adapterPosition]
                item.isSelected = !item.isSelected
                listener.setEvents(items.filter { it.isSelected }.map { it.calendarCategory })
                notifyDataSetChanged()
            }
        }
        return holder
    }

    inner class CalendarEventsCategoriesViewHolder constructor
        (view: View) : RecyclerView.ViewHolder(view) {

        fun bind(calendarCategoryItem: CalendarCategoryItem) {
            with(itemView) {
                findViewById<ImageView>(R.id.categoryTypeIcon).setImageResource(
                    calendarCategoryItem.calendarCategory.iconName?.letIfNotBlank {
                        it.getCalendarEventDrawableId()
                    } ?: R.drawable.calendar_event_6)

                findViewById<View>(R.id.categoryTypeColor)
                    .background = calendarCategoryItem.calendarCategory.colorHex?.letIfNotBlank {
                    colorDrawableFromHex(it)
                } ?: ColorDrawable(getColor(R.color.calendar_default_type_color))
                findViewById<TextView>(R.id.category).text = calendarCategoryItem.calendarCategory.name
                if (calendarCategoryItem.isSelected){
                    findViewById<ImageView>(R.id.check).show()
                } else {
                    findViewById<ImageView>(R.id.check).hide()
                }
                // indexOf finds this exact wrapper because CalendarCategoryItem defines no equals
                // of its own. With three items, only the one at index 2 hides its divider.
                if(items.indexOf(calendarCategoryItem) == items.size -1){
                    findViewById<View>(R.id.divider).hide()
                } else {
                    findViewById<View>(R.id.divider).show()
                }
            }
        }
    }

    /**
     * isSelected is mutable and shared by click handling, updateSelection and bind, which reads it
     * on each redraw.
     */
    class CalendarCategoryItem(val calendarCategory: CalendarCategory, var isSelected: Boolean)
}
