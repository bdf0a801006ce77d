/*
 * Shows the details of one calendar event occurrence and lets the user answer it with an RSVP or
 * add it to a calendar. The presenter is built from the event and occurrence ids that newInstance
 * stores in the arguments bundle. It then fills the screen through the view setters, which look up
 * their views on every call, so they rely on the view already existing (requireView throws
 * otherwise). RSVP choices travel both ways through the same index mapping: 0 Yes, 1 No, 2 Maybe,
 * and 3 for anything else. The add-to-calendar item opens a confirmation dialog whose result comes
 * back through onActivityResult.
 */
package com.welravia.mainapp.calendar.view.viewcontrollers.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.children
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.model.RSVPStatus
import com.welravia.mainapp.calendar.presenter.CalendarEventDetailsPresenter
import com.welravia.mainapp.calendar.view.CalendarEventDetailsView
import com.welravia.mainapp.calendar.view.CalendarEventView
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.view.SelectorView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment

class CalendarEventDetailsFragment : BaseFragment<CalendarEventView>(), CalendarEventDetailsView {
    @InjectPresenter
    lateinit var presenter: CalendarEventDetailsPresenter

    @ProvidePresenter
    fun createPresenter(): CalendarEventDetailsPresenter {
        // If the fragment was not created through newInstance, arguments can be null and both ids
        // reach the presenter as null.
        return CalendarEventDetailsPresenter(
                arguments?.getString(ARG_EVENT_ID),
                arguments?.getString(ARG_OCCURRENCE_ID)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar_event_details, container, false)
    }

    override val viewClass: Class<CalendarEventView> = CalendarEventView::class.java

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called and the add-to-calendar item does
        // not appear.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any index other than 0 to 2, such as 3, becomes NotSet, which matches the index
        // setVisitationSelection uses for a missing or NotSet status.
        requireView().findViewById<SelectorView>(R.id.visitationSelector).onItemSelectedListener = { index ->
            presenter.setRsvpStatus(
                    when (index) {
                        0 -> RSVPStatus.Yes
                        1 -> RSVPStatus.No
                        2 -> RSVPStatus.Maybe
                        else -> RSVPStatus.NotSet
                    }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_GOOGLE_CALENDAR -> {
                // Only a RESULT_OK for REQUEST_GOOGLE_CALENDAR triggers addToCalendar; other codes
                // and results go no further than super.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.addToCalendar()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_calendar, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.addToGoogleCalendar -> {
                val message = getString(R.string.add_to_calendar_message)
                val title = getString(R.string.add_to_calendar_title)
                val positive = getString(R.string.calendar_positive)
                val negative = getString(R.string.calendar_negative)

                ConfirmationDialogFragment.FACTORY.newInstance(message, title, positive, negative).apply {
                    // The target fragment and request code let the dialog send its answer back to
                    // this fragment's onActivityResult.
                    setTargetFragment(this@CalendarEventDetailsFragment, REQUEST_GOOGLE_CALENDAR)
                    // When the fragment has no fragmentManager, no dialog is shown, but the item
                    // is still reported as handled by returning true.
                    this@CalendarEventDetailsFragment.fragmentManager?.also {
                        show(it, ConfirmationDialogFragment.FACTORY.TAG)
                    }
                }

                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun setCategory(category: String) {
        requireView().findViewById<TextView>(R.id.calendarEventCategory).text = category
    }

    override fun setVisitationSelection(visible: Boolean, status: RSVPStatus?) {
        // Hiding the group leaves the selector's current index untouched.
        if (!visible) {
            requireView().findViewById<ConstraintLayout>(R.id.visitationSelectorGroup).hide()
        } else {
            // For example, Maybe selects index 2, while null or NotSet selects index 3.
            requireView().findViewById<SelectorView>(R.id.visitationSelector).setSelectedIndex(
                    when (status) {
                        RSVPStatus.Yes -> 0
                        RSVPStatus.No -> 1
                        RSVPStatus.Maybe -> 2
                        else -> 3
                    }
            )
        }
    }

    override fun setDate(dateString: String) {
        requireView().findViewById<TextView>(R.id.calendarEventDate).text = dateString
    }

    override fun setDescription(description: String) {
        requireView().findViewById<TextView>(R.id.calendarEventDescription).text = description
    }

    override fun setCategoryIcon(icon: Drawable) {
        // The icon goes on the start side of the category text, and the other three compound
        // drawables are cleared by passing null.
        requireView().findViewById<TextView>(R.id.calendarEventCategory).also {
            it.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        }
    }

    override fun setEventTypeColor(color: Int) {
        requireView().findViewById<View>(R.id.calendarEventTypeColor).setBackgroundColor(color)
    }

    override fun showEvent(event: CalendarEvent) {
        // If hostView is null, the event is dropped without any effect.
        hostView?.setModel(event)
    }

    override fun setActivityTitle(title: String) {
        activity?.setTitle(title)
    }

    /**
     * Both branches turn off clicking; readOnly only decides which error message the options show.
     */
    override fun setReadOnly(readOnly: Boolean) {
        requireView().findViewById<SelectorView>(R.id.visitationSelector).also { selector ->
            selector.isClickable = false

            val errorMessage = if (readOnly) {
                R.string.error_message_read_only_access
            } else {
                R.string.error_message_staff_access
            }.let { getString(it) }

            // Every option shows the access error instead of changing the selection
            selector.children.forEach {
                // Returning true consumes every touch, so an option never changes the selection
                // itself. The dialog opens only on ACTION_UP, which gives one dialog per tap
                // rather than one per move event.
                it.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            // This dialog is shown through the activity's supportFragmentManager,
                            // unlike the menu dialog, which uses the fragment's own
                            // fragmentManager.
                            this@CalendarEventDetailsFragment.activity?.supportFragmentManager?.also { manager ->
                                MessageDialogFragment.FACTORY.newInstance(errorMessage).also { dialog ->
                                    dialog.show(manager, MessageDialogFragment.FACTORY.tag)
                                }
                            }
                        }
                    }

                    true
                }
            }
        }
    }

    companion object {
        private const val ARG_EVENT_ID = "arg_event_id"
        private const val ARG_OCCURRENCE_ID = "arg_event_occurrence_id"
        /**
         * The same code links setTargetFragment in onOptionsItemSelected with the check in
         * onActivityResult.
         */
        private const val REQUEST_GOOGLE_CALENDAR = 101

        fun newInstance(
            eventId: String?,
            occurrenceId: String?
        ): CalendarEventDetailsFragment {
            // Both ids are stored as nullable strings under the same keys that createPresenter
            // reads back.
            return CalendarEventDetailsFragment().also { fragment ->
                fragment.arguments = bundleOf(
                    ARG_EVENT_ID to eventId,
                    ARG_OCCURRENCE_ID to occurrenceId
                )
            }
        }
    }
}
