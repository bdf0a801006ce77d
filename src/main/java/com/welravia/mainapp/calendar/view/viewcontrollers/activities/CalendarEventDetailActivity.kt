/*
 * Shows a calendar event's details by placing CalendarEventDetailsFragment in the activity's
 * container, built from the event id and the optional occurrence id in the intent. The title comes
 * from the intent first. It is replaced by the event's own title once the loaded event arrives
 * through setModel.
 */
package com.welravia.mainapp.calendar.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.view.CalendarEventView
import com.welravia.mainapp.calendar.view.viewcontrollers.fragments.CalendarEventDetailsFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity

/**
 * Hosts the details of a calendar event (one occurrence of it when the occurrence is known).
 */
class CalendarEventDetailActivity : BaseMvpActivity(), CalendarEventView {

    companion object {
        private const val EXTRA_EVENT_ID = "key_event_uid"
        private const val EXTRA_TITLE = "key_event_title"
        private const val EXTRA_OCCURRENCE_ID = "key_event_occurrence_id"

        /**
         * occurrenceId defaults to null, and the fragment receives it as is when no occurrence is
         * chosen.
         */
        fun createIntent(context: Context, uid: String, title: String, occurrenceId: String? = null): Intent =
            Intent(context, CalendarEventDetailActivity::class.java)
                .putExtra(EXTRA_EVENT_ID, uid)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_OCCURRENCE_ID, occurrenceId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        title = intent.getStringExtra(EXTRA_TITLE)
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding another would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, CalendarEventDetailsFragment.newInstance(
                    intent.getStringExtra(EXTRA_EVENT_ID), intent.getStringExtra(EXTRA_OCCURRENCE_ID)))
                .commit()
        }
    }

    override fun setModel(event: CalendarEvent) {
        title = event.title
    }
}
