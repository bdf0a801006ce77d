/*
 * Bottom sheet that lets the user pick calendar categories and sends the picked list back to the
 * fragment that opened it. The full list and the current selection come in through the arguments.
 * onCreate restores them, and onSaveInstanceState saves them again, so both are set before
 * onViewCreated builds the adapter. The adapter gets this fragment as its CalendarEventsCallback,
 * and after creation the selection field changes only in setEvents. Done puts that selection into
 * an Intent, passes it to the target fragment's onActivityResult and dismisses the sheet.
 */
package com.welravia.mainapp.calendar.view.viewcontrollers.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.model.CalendarCategory
import com.welravia.mainapp.calendar.view.adapters.CalendarCategoriesAdapter
import com.welravia.mainapp.calendar.view.adapters.CalendarEventsCallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CalendarCategoriesFilterFragment : BottomSheetDialogFragment(), CalendarEventsCallback {

    /**
     * Null until a selection arrives from the arguments, saved state or setEvents; null and empty
     * lead to different results when Done is pressed.
     */
    private var selectedCategories: List<CalendarCategory>? = null
    private var categories: List<CalendarCategory> = emptyList()
    private var categoriesAdapter: CalendarCategoriesAdapter? = null

    companion object {
        val TAG: String = CalendarCategoriesFilterFragment::class.java.simpleName
        private val ARG_CATEGORIES = "calendar_categories_arg"
        private val ARG_SELECTED_CATEGORIES = "selected_calendar_categories_arg"

        /**
         * Use this factory method to create a new instance of this fragment using the provided parameters.
         *
         * @return A new instance of fragment CalendarCategoriesFilterFragment.
         */
        fun newInstance(calendarCategories: List<CalendarCategory>, selectedCalendarCategories: List<CalendarCategory>?): CalendarCategoriesFilterFragment {
            val fragment = CalendarCategoriesFilterFragment()
            val args = Bundle(1)
            args.putParcelableArrayList(ARG_CATEGORIES, ArrayList(calendarCategories))
            // A null selection leaves the key out, so onCreate keeps selectedCategories null
            // rather than empty.
            if (selectedCalendarCategories != null) {
                args.putParcelableArrayList(ARG_SELECTED_CATEGORIES, ArrayList(selectedCalendarCategories))
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar_events_categories_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        categoriesAdapter = CalendarCategoriesAdapter(categories, this)
        // This local shadows the categories field, which is why the code below writes
        // this.categories.
        val categories = requireView().findViewById<RecyclerView>(R.id.categories)
        categories.adapter = categoriesAdapter

        selectedCategories?.let { selected ->
            categoriesAdapter?.updateSelection(selected)
            // Only sizes are compared: with 6 categories and 6 selected the label reads hide all,
            // and with 4 selected it reads select all.
            updateHideAllText(this.categories.size == selected.size)
        }

        val hideAll = requireView().findViewById<TextView>(R.id.hideAll)
        hideAll.setOnClickListener {
            // A null selection never equals the size, so the click then asks the adapter to select
            // every category; when the sizes match it passes an empty list instead.
            val hideAll = this.categories.size == selectedCategories?.size
            updateHideAllText(hideAll)
            categoriesAdapter?.updateSelection(if (hideAll) emptyList() else this.categories)
        }

        val done = requireView().findViewById<TextView>(R.id.done)
        done.setOnClickListener {
            val data = Intent()

            // With no selection recorded, the Intent carries no extra at all, which is different
            // from carrying an empty list.
            selectedCategories?.let { events ->
                data.putParcelableArrayListExtra("selected_calendar_categories_extra", ArrayList(events))
            }

            val targetFragment = targetFragment
            // The result goes straight to the target's onActivityResult with its request code;
            // with no target nothing is delivered, but the sheet still closes.
            targetFragment?.let {
                it.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
            }
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state, when present, takes precedence over the arguments; a missing key keeps the
        // empty-list or null default.
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let { bundle ->
            bundle.getParcelableArrayList<CalendarCategory>(ARG_CATEGORIES)?.also { categories = it }
            bundle.getParcelableArrayList<CalendarCategory>(ARG_SELECTED_CATEGORIES)?.also { selectedCategories = it }
        }
    }

    /**
     * This fragment is the callback handed to the adapter; the call needs a live view, because
     * updateHideAllText uses requireView, which throws when there is none.
     */
    override fun setEvents(selectedCalendarCategories: List<CalendarCategory>) {
        this.selectedCategories = selectedCalendarCategories
        updateHideAllText(this.categories.size == selectedCalendarCategories.size)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys as the arguments, so onCreate reads either bundle the same way.
        outState.putParcelableArrayList(ARG_CATEGORIES, ArrayList(categories))
        selectedCategories?.let { selected ->
            outState.putParcelableArrayList(ARG_SELECTED_CATEGORIES, ArrayList(selected))
        }
    }

    private fun updateHideAllText(hideAll: Boolean) {
        val hideAllTextView = requireView().findViewById<TextView>(R.id.hideAll)
        hideAllTextView.text = getString(if (hideAll) {
            R.string.calendar_categories_filter_hide_all
        } else {
            R.string.calendar_categories_filter_select_all
        })
    }
}
