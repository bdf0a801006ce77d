/*
 * Shows calendar events as an agenda list with a month view that can be revealed above it, and
 * acts as the view that CalendarEventsPresenter drives. The click toggle is inflated into the
 * activity's toolbar container. onViewCreated wires the adapters and month-view callbacks to the
 * presenter, after which the presenter pushes state through showAgendaItems, showEventsByMonth,
 * showEmptyState and the toggle methods. Expanding slides the agenda down by month_view_height,
 * and ToggleAnimationListener fixes the agenda height and month-view visibility at the start and
 * end of each slide. The presenter field must be assigned before onViewCreated runs, because it is
 * lateinit and used there.
 */
package com.welravia.mainapp.calendar.view.viewcontrollers.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.model.CalendarCategory
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.presenter.CalendarEventsPresenter
import com.welravia.mainapp.calendar.view.CalendarEventByMonthView
import com.welravia.mainapp.calendar.view.CalendarNavigationView
import com.welravia.mainapp.calendar.view.CalendarEventsView
import com.welravia.mainapp.calendar.view.adapters.AgendaAdapter
import com.welravia.mainapp.calendar.view.viewcontrollers.activities.CalendarEventDetailActivity
import com.welravia.mainapp.core.utils.getDrawable
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.holders.ListItem
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment

class CalendarEventsFragment : BaseFragment<CalendarNavigationView>(), CalendarEventsView,
        AgendaAdapter.EventClickListener {
    companion object {

        fun newInstance() = CalendarEventsFragment()

        /**
         * Reads the toggle's checked state when the animation starts and ends, so its behaviour
         * follows whatever state animateAgendaToggle left after calling toggle().
         */
        private class ToggleAnimationListener (
                private val checkedTextView: CheckedTextView,
                private val fragment: CalendarEventsFragment,
                showBigCalendar: Boolean
        ) : AnimatorListenerAdapter() {
            // Once the agenda has slid back up, the month view is hidden. Once it has slid down,
            // the agenda shrinks by the month height so its bottom stays on screen; for example,
            // 1200px minus 300px gives 900px.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                when {
                    !checkedTextView.isChecked -> fragment.requireView().findViewById<CalendarEventByMonthView>(R.id.calendarByMonthView).visibility = View.INVISIBLE
                    else -> fragment.requireView().findViewById<RecyclerView>(R.id.calendarAgenda).let { view ->
                        val params = view.layoutParams
                        params.height = fragment.requireView().findViewById<RecyclerView>(R.id.calendarAgenda).height - fragment.resources.getDimensionPixelSize(R.dimen.month_view_height)
                        fragment.requireView().findViewById<RecyclerView>(R.id.calendarAgenda).layoutParams = params
                    }
                }
                // Raises the agenda's elevation so it draws above the month view where the two
                // overlap.
                fragment.requireView().findViewById<RecyclerView>(R.id.calendarAgenda).z = fragment.resources.getDimension(R.dimen.padding_x2)
            }

            // On expand, the month view is shown before the agenda moves off it. On collapse, the
            // agenda first grows back by the month height, which undoes the shrink from
            // onAnimationEnd.
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                when {
                    checkedTextView.isChecked -> fragment.requireView().findViewById<CalendarEventByMonthView>(R.id.calendarByMonthView).show()
                    else -> fragment.requireView().findViewById<RecyclerView>(R.id.calendarAgenda).let { view ->
                        val params = view.layoutParams
                        params.height = fragment.requireView().findViewById<RecyclerView>(R.id.calendarAgenda).height + fragment.resources.getDimensionPixelSize(R.dimen.month_view_height)
                        fragment.requireView().findViewById<RecyclerView>(R.id.calendarAgenda).layoutParams = params
                    }
                }
            }
        }
    }

    /**
     * Stays null until the filter dialog returns a result, and is passed back to the dialog as its
     * preselection.
     */
    private var selectedCategories: List<CalendarCategory>? = null

    lateinit var presenter: CalendarEventsPresenter

    private val agendaAdapter = AgendaAdapter()
    /**
     * Holds the per-date events given to showEventsByMonth and is attached to the month view in
     * onViewCreated.
     */
    private val monthAdapter = CalendarEventsPresenter.DayEventsListener()

    /**
     * Lives in the activity's toolbar rather than in this fragment's layout, so it shows both the
     * title and the expand/collapse icon.
     */
    private var categoryToggle: CheckedTextView? = null
    private var categories: List<CalendarCategory> = emptyList()

    private var toolbarContainer: ViewGroup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        toolbarContainer = activity?.findViewById(R.id.toolbarContainer)

        // The container is passed only so the toggle gets matching layout params; attachToRoot is
        // false, so the view is added explicitly.
        categoryToggle = (inflater.inflate(R.layout.view_calendar_toggle, toolbarContainer, false) as CheckedTextView)
                .also { toolbarContainer?.addView(it) }

        return inflater.inflate(R.layout.fragment_calendar_events, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is used for the categories filter dialog
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            // Stores the selection so that reopening the dialog shows it, then re-observes events
            // using only those categories.
            data.getParcelableArrayListExtra<CalendarCategory>("selected_calendar_categories_extra")?.also { selectedCategories = it
                presenter.observeCalendarEventsByCategories(it.toList())
            }
        }
    }

    override val viewClass: Class<CalendarNavigationView> = CalendarNavigationView::class.java

    override fun postScrollToPosition(position: Int) {
        // Posting delays the scroll until after pending layout, for example right after the
        // adapter's items have been replaced.
        view?.findViewById<RecyclerView>(R.id.calendarAgenda)?.post { view?.findViewById<RecyclerView>(R.id.calendarAgenda)?.scrollToPosition(position) }
    }

    override fun smoothScrollToPosition(position: Int) {
        view?.findViewById<RecyclerView>(R.id.calendarAgenda)?.smoothScrollToPosition(position)
    }

    override fun setSelectedDay2(day: Long) {
        requireView().findViewById<CalendarEventByMonthView>(R.id.calendarByMonthView).setSelectedDay(day)
    }

    override fun showEventsByMonth(eventsByDate: SparseArray<SparseArray<List<CalendarEvent>>>, monthsToDisplay: List<Long>) {
        // The adapter gets its data before the months are set, so pages built by setMonths already
        // have their events.
        monthAdapter.setEventsByDate(eventsByDate)
        requireView().findViewById<CalendarEventByMonthView>(R.id.calendarByMonthView).setMonths(monthsToDisplay)
    }

    override fun showAgendaItems(agendaList: List<ListItem<CalendarEvent>>) {
        // Mirrors showEmptyState: only one of the empty view and the agenda is visible at a time.
        requireView().findViewById<ConstraintLayout>(R.id.emptyListView).hide()
        requireView().findViewById<RecyclerView>(R.id.calendarAgenda).show()
        agendaAdapter.events = agendaList
    }

override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    agendaAdapter.listener = this
    requireView().findViewById<RecyclerView>(R.id.calendarAgenda).setAdapter(agendaAdapter)
        requireView().findViewById<RecyclerView>(R.id.calendarAgenda).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.calendarAgenda).setLayoutManager(CalendarEventsPresenter.AgendaLinearLayoutManager(requireContext()))

        requireView().findViewById<CalendarEventByMonthView>(R.id.calendarByMonthView).apply {
            setCalendarAdapter(monthAdapter)
            // Keeps two month pages on each side of the current one alive.
            offscreenPageLimit = 2
            setChangeListeners(
                    presenter::selectTime,
                    presenter::showDate
            )
            // Starts with no months until the presenter calls showEventsByMonth.
            setupViewWithMonthsInYear(emptyList())
        }

        // Runs last so that the presenter pushes its state into views that are already wired.
        presenter.updateSelection()
    }

    override fun onEventClicked(calendarEvent: CalendarEvent) = presenter.showEventDetails(calendarEvent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_calendar_events, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The filter item stays hidden until setCategories supplies a non-empty list.
        menu.findItem(R.id.categoriesFilter).isVisible = categories.isNotEmpty()
    }

    override fun onOptionsItemSelected(item: MenuItem) = when(item.itemId) {
        R.id.categoriesFilter -> {
            CalendarCategoriesFilterFragment.newInstance(categories, selectedCategories).apply {
                // Request code 1 routes the dialog's result to the branch in onActivityResult.
                setTargetFragment(this@CalendarEventsFragment, 1)
                this@CalendarEventsFragment.fragmentManager?.also { show(it, CalendarCategoriesFilterFragment.TAG) }
            }

            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        // Removes the toggle, along with any other children of the container, so that a recreated
        // view does not add a second toggle.
        toolbarContainer?.removeAllViews()
        // The selection is reset while the presenter is still attached, and the presenter is
        // detached before the view is torn down.
        presenter.resetSelection()
        presenter.detachView()
        super.onDestroyView()
    }

    override fun setToolbarTitle(title: String) {
        // Clears the activity title so that only the toggle's text acts as the title.
        activity?.title = ""
        categoryToggle?.text = title
    }

    override fun setToggleEnabled(isEnabled: Boolean) {
        categoryToggle?.run {
            if (isEnabled) {
                // The icon points up while expanded and down while collapsed. A click goes through
                // presenter.refreshCalendarView instead of toggling here.
                setCheckMarkDrawable(if (isChecked) R.drawable.ic_expand_less_white_24dp else R.drawable.ic_expand_more_white_24dp)
                setOnClickListener { presenter.refreshCalendarView() }
            } else {
                // Disabling removes the icon and the click handler, and collapses the month view
                // if it was open, passing false so no icon is set.
                checkMarkDrawable = null
                setOnClickListener(null)
                if (isChecked) {
                    animateAgendaToggle(false)
                }
            }
        }
    }

    override fun animateAgendaToggle(showBigCalendar: Boolean) {
        categoryToggle?.run {
            // toggle() flips the checked state first, so every isChecked read below sees the new
            // state; analytics is logged only on expand.
            toggle()
            if (isChecked) {
                getFirebaseAnalytics().logBlEvent("Expand_Calendar")
            }
            // The icon is set only when showBigCalendar is true; otherwise it is cleared.
            checkMarkDrawable = if (showBigCalendar) getDrawable(if (isChecked) R.drawable.ic_expand_less_white_24dp else R.drawable.ic_expand_more_white_24dp) else null
            // Expanded means translationY equals month_view_height, and collapsed means 0. The
            // listener adjusts the height around this slide.
            requireView().findViewById<RecyclerView>(R.id.calendarAgenda).animate()
                    .translationY(if (isChecked) this@CalendarEventsFragment.resources.getDimensionPixelSize(R.dimen.month_view_height).toFloat() else 0.0.toFloat())
                    .setListener(ToggleAnimationListener(this, this@CalendarEventsFragment, showBigCalendar))
                    .start()
        }
    }

    override fun setCategories(categories: List<CalendarCategory>) {
        this.categories = categories
        // Makes onPrepareOptionsMenu run again, so the filter item's visibility follows the new
        // list.
        activity?.invalidateOptionsMenu()
    }

    /**
     * Fills in the empty-state texts and image, then swaps the agenda out for the empty view.
     */
    override fun showEmptyState(title: String, description: String, stateImage: Int) = requireView().run {
        requireView().findViewById<TextView>(R.id.emptyListTitle).text = title
        findViewById<TextView>(R.id.emptyListDescription).text = description
        findViewById<ImageView>(R.id.emptyListImage).setImageResource(stateImage)
        findViewById<ConstraintLayout>(R.id.emptyListView).show()
        findViewById<RecyclerView>(R.id.calendarAgenda).hide()
    }

    override fun showMessage(eventId: String?, occurrenceId: String?) {
        // A null eventId is passed as an empty string.
        startActivity(CalendarEventDetailActivity.createIntent(requireContext(), eventId.orEmpty(), "", occurrenceId))
    }

}
