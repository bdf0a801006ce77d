/*
 * Covers the hub's guests: listing an existing guest with its access, resharing and removing it,
 * creating a new guest and editing one. GuestScreens supplies the two shared lookups: openGuest
 * taps a guest's row open in the hub's guests list, and location waits for a named row on the
 * access step of the guest screen. The create and edit flows both save twice, first the guest's
 * details and then the access step, and then check the cloud guest and virtual key records.
 */
package com.welravia.mainapp.sollarix

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.activities.SollarixGuestActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixGuestAccessFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixGuestsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GuestsTest : GuestScreens() {
    @Test
    fun guestIsListedResharedAndRemoved() {
        // The guest's row is opened before its text is read, since the access line and the buttons
        // used below belong to the opened row.
        val row = openGuest(openHub(), "Grace Doyle")
        // The row's texts are passed as the failure message, so a failing check prints what the
        // row did show.
        assertTrue(texts(row).toString(), "Access to Main entrance" in texts(row))
        row.findViewById<View>(R.id.reshareAccessButton).performClick()
        val open = nextStarted()
        assertEquals(SollarixGuestActivity::class.java.name, open.component!!.className)
        // The reshare intent carries the guest's id under this extra; -1 is returned only if the
        // extra is missing.
        assertEquals(151L, open.getLongExtra("guest_id_extra", -1))
        row.findViewById<View>(R.id.removeAccessButton).performClick()
        // Removing the access deletes the guest's cloud record.
        waitUntil { record("cloud_guests", 151) == null }
    }
}

/** The guest screens' access step, with its list of locations. */
abstract class GuestScreens : SmartHomeTest() {
    /** The hub's guests list row of [name], tapped open. */
    fun openGuest(home: HomeActivity, name: String): View =
        row(home, SollarixGuestsFragment::class.java, name).also { it.findViewById<View>(R.id.mainBox).performClick() }

    /** The access step's row of [name], once listed. */
    fun location(screen: FragmentActivity, name: String): View {
        // Assigned inside the poll; waitUntil returns only once a matching row was found, so the
        // lateinit is set when read.
        lateinit var location: View
        waitUntil {
            // Looks only at the access-step fragment; it is null until that fragment exists, and
            // the poll then keeps going.
            val list = screen.supportFragmentManager.fragments.filterIsInstance<SollarixGuestAccessFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { viewWithText(it, name) != null } }
                ?.also { location = it } != null
        }
        return location
    }
}

class NewGuestTest : GuestScreens() {
    @Test
    fun guestIsCreatedWithAccessToALocation() {
        val home = openHub()
        // `!!` fails if the guests fragment is not on the hub.
        fragment(home, SollarixGuestsFragment::class.java)!!.requireView().findViewById<View>(R.id.plusButton).performClick()
        val screen = launch<FragmentActivity>(nextStarted())
        mapOf(R.id.firstName to "Tom", R.id.lastName to "Ryan", R.id.email to "tom@example.test", R.id.phone to "555-0199")
            .forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
        // The first save moves from the guest's details to the access step, which location then
        // waits for.
        screen.pressAction(R.id.menu_item_save)
        flip(location(screen, "Car park").findViewById<SwitchView>(R.id.accessSwitch))
        val step = screen.supportFragmentManager.fragments.filterIsInstance<SollarixGuestAccessFragment>().single().requireView()
        // Each row of the access times sits below the one before it
        val rows = listOf(R.id.expirationDateContainer, R.id.allDayRow, R.id.startTimeContainer, R.id.endTimeContainer, R.id.everyDayRow, R.id.accessDays)
            .map { step.findViewById<View>(it) }
        // For each pair, the upper row must end at or above where the lower one begins, and the
        // lower row must have a height; the first row's height is not checked.
        rows.zipWithNext().forEach { (row, next) -> assertTrue(row.bottom <= next.top && next.height > 0) }
        flip(step.findViewById<SwitchView>(R.id.everyDaySwitch))
        screen.pressAction(R.id.menu_item_save)
        // Waits both for the cloud guest and for the screen finishing, so the key check below
        // reads the state after the second save.
        waitUntil { records("cloud_guests").any { it["email"].asString == "tom@example.test" } && screen.isFinishing }
        val guest = records("cloud_guests").single { it["email"].asString == "tom@example.test" }
        assertEquals("555-0199", guest["phone"].asString)
        val key = records("cloud_virtual_keys").single { it["guestId"].asLong == guest["id"].asLong }
        // The key's accessOptions is compared as JSON text, and daysOfWeek holds one character for
        // each of the seven days.
        assertEquals("[92]", key["accessOptions"].toString())
        assertEquals("1111111", key["daysOfWeek"].asString)
    }
}

class EditGuestTest : GuestScreens() {
    @Test
    fun guestsNewPhoneIsSavedOnThatGuest() {
        openGuest(openHub(), "Grace Doyle").findViewById<View>(R.id.reshareAccessButton).performClick()
        val screen = launch<FragmentActivity>(nextStarted())
        // Waits until the existing guest's e-mail has loaded, so the phone typed below is not
        // overwritten by the load.
        waitUntil { screen.findViewById<EditText>(R.id.email).text.toString() == "grace@example.test" }
        screen.findViewById<EditText>(R.id.phone).setText("555-0142")
        screen.pressAction(R.id.menu_item_save)
        // Only waits for the access step to list its location; nothing on it is changed.
        location(screen, "Main entrance")
        screen.pressAction(R.id.menu_item_save)
        waitUntil { screen.isFinishing }
        // single() fails if editing created a second guest or key instead of updating the existing
        // ones.
        val guest = records("cloud_guests").single()
        assertEquals(listOf("Grace", "grace@example.test", "555-0142"), listOf(guest["firstName"].asString, guest["email"].asString, guest["phone"].asString))
        val key = records("cloud_virtual_keys").single()
        assertEquals(listOf(guest["id"].asLong, "[91]"), listOf(key["guestId"].asLong, key["accessOptions"].toString()))
    }
}
