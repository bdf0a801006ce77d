package com.welravia.mainapp.sollarix

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.sollarix.view.viewcontrollers.activities.SollarixGuestActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixGuestAccessFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixGuestsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GuestsTest : SmartHomeTest() {
    @Test
    fun guestIsListedResharedAndRemoved() {
        val home = openHub()
        val row = row(home, SollarixGuestsFragment::class.java, "Grace Doyle")
        row.findViewById<View>(R.id.mainBox).performClick()
        assertTrue(texts(row).toString(), "Access to Main entrance" in texts(row))
        row.findViewById<View>(R.id.reshareAccessButton).performClick()
        val open = nextStarted()
        assertEquals(SollarixGuestActivity::class.java.name, open.component!!.className)
        assertEquals(151L, open.getLongExtra("guest_id_extra", -1))
        row.findViewById<View>(R.id.removeAccessButton).performClick()
        waitUntil { record("cloud_guests", 151) == null }
    }
}

class NewGuestTest : SmartHomeTest() {
    @Test
    fun guestIsCreatedWithAccessToALocation() {
        val home = openHub()
        fragment(home, SollarixGuestsFragment::class.java)!!.requireView().findViewById<View>(R.id.plusButton).performClick()
        val screen = launch<FragmentActivity>(nextStarted())
        mapOf(R.id.firstName to "Tom", R.id.lastName to "Ryan", R.id.email to "tom@example.test", R.id.phone to "555-0199")
            .forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
        shadowOf(screen).clickMenuItem(R.id.menu_item_save)
        lateinit var location: View
        waitUntil {
            val list = screen.supportFragmentManager.fragments.filterIsInstance<SollarixGuestAccessFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { viewWithText(it, "Car park") != null } }
                ?.also { location = it } != null
        }
        flip(location.findViewById<SwitchView>(R.id.accessSwitch))
        flip(screen.supportFragmentManager.fragments.filterIsInstance<SollarixGuestAccessFragment>().single().requireView().findViewById<SwitchView>(R.id.everyDaySwitch))
        shadowOf(screen).clickMenuItem(R.id.menu_item_save)
        waitUntil { records("cloud_guests").any { it["email"].asString == "tom@example.test" } && screen.isFinishing }
        val guest = records("cloud_guests").single { it["email"].asString == "tom@example.test" }
        assertEquals("555-0199", guest["phone"].asString)
        val key = records("cloud_virtual_keys").single { it["guestId"].asLong == guest["id"].asLong }
        assertEquals("[92]", key["accessOptions"].toString())
        assertEquals("1111111", key["daysOfWeek"].asString)
    }
}
