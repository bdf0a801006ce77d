/*
 * Covers the app's dialog fragments on a signed-in Home: confirmation, message, progress, date
 * picker and user feedback. ResultTarget is added to Home as a fragment without a view and set as
 * the dialogs' target, where it records each result code and data. show displays a fragment, runs
 * the main looper and returns the dialog Robolectric saw last. The feedback test catches Sentry
 * events through a send callback that returns false, so events are inspected instead of sent.
 */
package com.welravia.mainapp.core.view

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.DatePickerBuildingTimeZoneFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ProgressDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.UserFeedbackDialogFragment
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import io.sentry.Sentry
import io.sentry.event.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Date

class DialogsTest : AppTest() {

    /** Stands where the app's own screens take a dialog's result. */
    class ResultTarget : Fragment() {
        /**
         * Results are appended in arrival order as code and data; the request code is not kept.
         */
        val results = mutableListOf<Pair<Int, Intent?>>()
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results += resultCode to data
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : DialogFragment> HomeActivity.show(dialog: T, target: Fragment? = null): android.app.Dialog {
        // ResultTarget ignores the request code 7.
        target?.let { dialog.setTargetFragment(it, 7) }
        dialog.show(supportFragmentManager, "dialog")
        // Idling runs the fragment transaction and creates the dialog, so getLatestDialog returns
        // this one and not an earlier one.
        idle()
        return ShadowDialog.getLatestDialog()
    }

    private fun homeWithTarget(): Pair<HomeActivity, ResultTarget> {
        val home = launch<HomeActivity>(signIn())
        val target = ResultTarget()
        // commitNow attaches the target synchronously, so it is in the fragment manager before a
        // dialog names it.
        home.supportFragmentManager.beginTransaction().add(target, "target").commitNow()
        return home to target
    }

    @Test
    fun confirmationMessageAndProgressDialogsReportToTheirScreen() {
        val (home, target) = homeWithTarget()
        val confirm = home.show(ConfirmationDialogFragment.newInstance("Expire it?", positive = "Expire"), target) as AlertDialog
        assertEquals("Expire", confirm.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        (home.show(ConfirmationDialogFragment.newInstance("Expire it?"), target) as AlertDialog).cancel()
        idle()
        // Results arrive in order: OK from the Expire button, then CANCELED from the cancel.
        assertEquals(listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED), target.results.map { it.first })

        var dismissed = false
        // The dismiss callback must run when the positive button closes the dialog; idle lets it
        // run.
        val message = MessageDialogFragment.newInstance("Saved", "Note").apply { setDismissCallback { dismissed = true } }
        (home.show(message) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(dismissed)

        val progress = home.show(ProgressDialogFragment.newInstance(R.string.confirmation_title))
        assertEquals(home.getString(R.string.confirmation_title), progress.findViewById<TextView>(R.id.progressMessage).text.toString())
        // A progress dialog built from a message resource alone hides its title.
        assertEquals(View.GONE, progress.findViewById<TextView>(R.id.progressTitle).visibility)
    }

    @Test
    fun datePickerKeepsItsBoundsAndReturnsThePickedDate() {
        val (home, target) = homeWithTarget()
        // One day in milliseconds: 24 × 3600 × 1000 = 86400000.
        val day = 24 * 3600 * 1000L
        val now = System.currentTimeMillis()
        val picker = home.show(DatePickerBuildingTimeZoneFragment.newInstance(Date(now), Date(now - day), Date(now + 3 * day)), target)
                as DatePickerDialog
        // Each bound is checked as a one-day window rather than an exact value, so a bound moved
        // to the start or end of its day still passes. The minimum must lie after two days back
        // and no later than one day back.
        assertTrue(picker.datePicker.minDate <= now - day && picker.datePicker.minDate > now - 2 * day)
        assertTrue(picker.datePicker.maxDate <= now + 3 * day && picker.datePicker.maxDate > now + 2 * day)
        picker.updateDate(2031, Calendar.MARCH, 9)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The picked date comes back in the result data as a serializable Date under
        // extra_result_date.
        val picked = Calendar.getInstance().apply { time = target.results.single().second!!.getSerializableExtra("extra_result_date") as Date }
        assertEquals(listOf(2031, Calendar.MARCH, 9), listOf(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH)))
    }

    @Test
    fun userFeedbackIsSentToSentryWithTheScreenItCameFrom() {
        val home = launch<HomeActivity>(signIn())
        val sent = mutableListOf<Event>()
        // Each event is kept in the list, and the false return stops it from being sent.
        Sentry.getStoredClient().addShouldSendEventCallback { sent += it; false }

        val dialog = home.show(UserFeedbackDialogFragment.newInstance()) as AlertDialog
        val send = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Send stays disabled while the text is empty and becomes enabled once text is typed.
        assertFalse(send.isEnabled)
        val text = dialog.window!!.decorView.all<EditText>().single()
        text.setText("The lobby door is broken")
        assertTrue(send.isEnabled)
        send.performClick()
        idle()

        val event = sent.single()
        // The message is "User Feedback: " plus the text's first 15 characters, "The lobby door ".
        // The full text goes into the User Feedback extra.
        assertEquals("User Feedback: The lobby door ", event.message)
        assertEquals(Event.Level.INFO, event.level)
        assertEquals("The lobby door is broken", event.extra["User Feedback"])
        // Location is the screen's class name followed by a hyphen and more.
        assertTrue((event.extra["Location"] as String).startsWith("HomeActivity-"))
    }
}
