/*
 * Drives the calendar end to end against the test server through AppTest's launch, signIn, online
 * and waitUntil helpers. openCalendar signs in, goes online and opens the calendar from Home's
 * dashboard, and the agenda helpers lay out the agenda list off-screen so its rows can be read as
 * text. The tests cover the agenda and month view, the category filter, an RSVP stored by the
 * server and passed to the device calendar, and opening an event by id from the dashboard. A last
 * test checks CalendarUtils' month and day arithmetic.
 */
package com.welravia.mainapp.calendar

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.CalendarContract
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.welravia.mainapp.core.utils.createInsertEventIntent
import org.robolectric.shadows.ShadowDialog
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.calendar.view.CalendarEventByMonthView
import com.welravia.mainapp.calendar.view.viewcontrollers.activities.CalendarEventDetailActivity
import com.welravia.mainapp.calendar.view.viewcontrollers.fragments.CalendarCategoriesFilterFragment
import com.welravia.mainapp.calendar.view.viewcontrollers.fragments.CalendarEventsFragment
import com.welravia.mainapp.core.view.SelectorView
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

class CalendarTest : AppTest() {
    /**
     * Set by openCalendar, or by a test itself, before agenda or agendaTexts run. Both read views
     * from it, so calling them first throws UninitializedPropertyAccessException.
     */
    private lateinit var home: HomeActivity


    /** Signs in, opens the calendar as Home does and waits for the server's events. */
    private fun openCalendar(): CalendarEventsFragment {
        home = launch(signIn())
        // Going online comes before the dashboard tap so the calendar's load can reach the test
        // server.
        online()
        home.tapOnDashboard("Events calendar")
        // A null adapter counts as zero rows, so polling goes on until the list is both bound and
        // filled, within the longer limit 30.
        waitUntil(30) { (agenda().adapter?.itemCount ?: 0) > 0 }
        // single fails the test if Home holds no CalendarEventsFragment, or more than one.
        return home.supportFragmentManager.fragments.filterIsInstance<CalendarEventsFragment>().single()
    }

    private fun agenda() = home.findViewById<RecyclerView>(R.id.calendarAgenda)

    /** The texts of the agenda's rows, laid out. */
    private fun agendaTexts(): List<String> {
        val list = agenda()
        // Exact specs of 1080 by 20000 pixels make the RecyclerView lay out every row of a short
        // list, not just a screenful. Without this, childCount only reflects whatever was last
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Only attached children are read, so rows below the 20000-pixel height would be missed.
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    /**
     * Walks depth-first. A TextView, CheckedTextView included, yields its text; a ViewGroup yields
     * its children's texts in order; any other view yields nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun agendaAndMonthViewShowTheServersEvents() {
        openCalendar()
        // Building 1: three events, one of them twice; each occurrence on its own day under its own header.
        assertEquals(8, agenda().adapter!!.itemCount)
        val texts = agendaTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Rooftop barbecue", "Water shut-off", "Lobby art week")))
        assertFalse(texts.contains("Garden party"))

        (home.findViewById<ViewGroup>(R.id.toolbarContainer).getChildAt(0) as CheckedTextView).performClick()
        waitUntil { home.findViewById<CalendarEventByMonthView>(R.id.calendarByMonthView).visibility == View.VISIBLE }
    }

    @Test
    fun categoryFilterKeepsOnlyTheChosenCategories() {
        val fragment = openCalendar()
        home.pressAction(R.id.categoriesFilter)
        // The filter is added to the calendar's own fragment manager under its TAG. Waiting for
        // its view keeps the rows from being read before they exist.
        waitUntil { fragment.parentFragmentManager.findFragmentByTag(CalendarCategoriesFilterFragment.TAG)?.view != null }
        val filter = fragment.parentFragmentManager.findFragmentByTag(CalendarCategoriesFilterFragment.TAG) as Fragment
        val rows = filter.requireView().findViewById<RecyclerView>(R.id.categories)
        // measure(0, 0) passes UNSPECIFIED specs. The 1080 by 2000 layout then attaches the
        // category rows, so childCount and getChildAt can see them.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 2000)
        // Both categories start selected: dropping Maintenance leaves Social's barbecue alone.
        (0 until rows.childCount).map { rows.getChildAt(it) }.single { "Maintenance" in texts(it) }.performClick()
        filter.requireView().findViewById<View>(R.id.done).performClick()
        // After Maintenance is dropped, 4 rows remain: the barbecue's two occurrences and their
        // two headers.
        waitUntil { agenda().adapter!!.itemCount == 4 }
        // Only the three known titles are compared, so headers and other row texts do not affect
        // the result.
        assertEquals(setOf("Rooftop barbecue"), agendaTexts().filter { it in setOf("Rooftop barbecue", "Water shut-off", "Lobby art week") }.toSet())
    }

    @Test
    fun eventDetailsRsvpIsStoredByTheServerAndAddsToTheDeviceCalendar() {
        openCalendar()
        // Laying the list out first gives findViewHolderForAdapterPosition a bound holder to
        // return. Position 0 is the first day header.
        agendaTexts()
        // The first row after the first header: the barbecue's first occurrence.
        agenda().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Robolectric records started intents instead of running them. The intent is checked to
        // name the detail activity and is then launched by the test itself.
        val intent = nextStarted()
        assertEquals(CalendarEventDetailActivity::class.java.name, intent.component!!.className)
        val details = launch<CalendarEventDetailActivity>(intent)
        waitUntil { details.title == "Rooftop barbecue" }
        val selector = details.findViewById<SelectorView>(R.id.visitationSelector)
        // Tapping the selector's first child is expected to store an RSVP whose Response is 1.
        selector.getChildAt(0).performClick()
        // Polls the server's RSVP records, within the limit 20, until the barbecue occurrence has
        // resident's answer.
        waitUntil(20) { rsvp("1907082000000") == 1 }

        // Added to the device calendar once confirmed: the calendar app gets the occurrence.
        shadowOf(details.packageManager).addResolveInfoForIntent(createInsertEventIntent(),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "calendar.app"; name = "Insert" } })
        details.pressAction(R.id.addToGoogleCalendar)
        // The app asks for confirmation first. Only the positive button starts the insert intent.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val insert = nextStarted()
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Rooftop barbecue", insert.getStringExtra(CalendarContract.Events.TITLE))
        // The begin time equals the occurrence start that the RSVP was matched on. A missing extra
        // reads as 0 and fails the check.
        assertEquals(1907082000000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
    }

    @Test
    fun dashboardOpensAnEventByItsIdAlone() {
        home = launch(signIn())
        online()
        // Home's dashboard knows the event, not the occurrence: its next occurrence is shown, with the RSVP choice.
        home.tapOnDashboard("Rooftop barbecue")
        val details = launch<CalendarEventDetailActivity>(nextStarted())
        // A non-empty date shows that an occurrence was resolved from the event id alone.
        waitUntil { details.findViewById<TextView>(R.id.calendarEventDate).text.isNotEmpty() }
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.visitationSelectorGroup).visibility)
    }

    /**
     * Returns the Response of the first RSVP record for event 501 by resident whose StartDate
     * contains start. Matching a substring tolerates any formatting around the millisecond value.
     * It returns null while no such record exists, which keeps the RSVP wait polling.
     */
    private fun rsvp(start: String): Int? = server.collection("CalendarRsvps").map { it.asJsonObject }
        .firstOrNull { it["EventId"].asString == "501" && it["StartDate"].asString.contains(start) && it["UserName"].asString == "resident" }
        ?.get("Response")?.asInt

    @Test
    fun calendarUtilsMonthArithmeticAndSameDay() {
        val jan31 = 1706659200000L // 2024-01-31 00:00 UTC
        // Adding a month to the 31st clamps to the last day of the next month. In a leap year that
        // day lies 29 days on: 1706659200000 + 29 × 86400000 = 1709164800000.
        assertEquals(1709164800000L, CalendarUtils.addMonths(jan31, 1)) // 2024-02-29
        // Months strictly between: January and March have February between them.
        assertEquals(1, CalendarUtils.getMonthsBetween(CalendarUtils.getMonthStartMillis(2024, 0), CalendarUtils.getMonthStartMillis(2024, 2)))
        // Month 1 in a leap year has 29 days.
        assertEquals(29, CalendarUtils.getDaysInMonth(CalendarUtils.getMonthStartMillis(2024, 1)))
        // An end at the next midnight belongs to the day before, only when allowed.
        assertTrue(CalendarUtils.isSameDayAllowingMidnight(jan31 - 3600_000L, jan31, true))
        assertFalse(CalendarUtils.isSameDayAllowingMidnight(jan31 - 3600_000L, jan31))
    }
}
