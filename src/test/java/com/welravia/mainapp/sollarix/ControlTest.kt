/*
 * Exercises the smart-home hub's device control list and the thermostat screen against the cloud
 * records that the test base class exposes. Each test opens the hub and finds device rows by their
 * shown text, acts on a switch or button, and polls cloud feature records through feature() until
 * the change has been stored. Toggling clicks a row's switch and then advances the main looper by
 * one second so that the click's handling runs before the next check.
 */
package com.welravia.mainapp.sollarix

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.activities.SollarixThermostatActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixControlFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ControlTest : SmartHomeTest() {
    /**
     * Polls until the control fragment's list has a child that contains a view with this text;
     * found is assigned inside the poll, so it is set by the time it is returned.
     */
    private fun row(home: HomeActivity, name: String): View {
        lateinit var found: View
        waitUntil {
            val list = fragment(home, SollarixControlFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { viewWithText(it, name) != null } }
                ?.also { found = it } != null
        }
        return found
    }

    /**
     * `!!` fails the test if the feature record does not exist; the value is read as a float.
     */
    private fun feature(id: Long) = record("cloud_features", id)!!["value"].asFloat

    private fun toggle(home: HomeActivity, name: String) {
        row(home, name).findViewById<SwitchView>(R.id.deviceSwitch).performClick()
        // Advances the main looper's clock by one second after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun devicesAreListedAndSwitchedOnTheCloud() {
        val home = openHub()
        // Seeded lock value 1 is unlocked; switching it stores 0, locked, and the row says so.
        assertEquals(home.getString(R.string.sollarix_unlocked), row(home, "Front door").findViewById<TextView>(R.id.deviceStatus).text)
        toggle(home, "Front door")
        // The lock's feature record is expected to change from 1 to 0, and the row's status text
        // then changes to locked.
        waitUntil { feature(85) == 0f }
        assertEquals(home.getString(R.string.sollarix_locked), row(home, "Front door").findViewById<TextView>(R.id.deviceStatus).text)
        toggle(home, "Ceiling light")
        waitUntil { feature(82) > 0f }
        toggle(home, "Bedside lamp")
        waitUntil { feature(88) == 1f }
        row(home, "Thermostat").performClick()
        // Tapping the thermostat row has to start the thermostat activity.
        assertEquals(SollarixThermostatActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun thermostatShowsItsRoomAndSendsModeAndSetPoint() {
        val home = openHub()
        row(home, "Thermostat").performClick()
        val screen = launch<FragmentActivity>(nextStarted())
        waitUntil { screen.findViewById<TextView>(R.id.sectionName)?.text == "Lounge" }
        // The current temperature and the set point are shown through string resources formatted
        // with whole numbers.
        assertEquals(home.getString(R.string.sollarix_current_temperature, 67), screen.findViewById<TextView>(R.id.currentTemperature).text)
        val mode = screen.findViewById<Spinner>(R.id.thermostatMode)
        assertEquals(1, mode.selectedItemPosition)
        assertEquals(home.getString(R.string.sollarix_degrees, 68), screen.findViewById<TextView>(R.id.temp).text)
        screen.findViewById<View>(R.id.plusButton).performClick()
        // One click on plus raises the set point from 68 to 69 in the cloud record.
        waitUntil { feature(83) == 69f }
        mode.setSelection(2)
        // The picked mode stays on screen while the set point's and the mode's answers come back.
        val settled = System.currentTimeMillis() + 1000
        // The selection is checked on every poll, so if the spinner ever returns to another mode
        // before the second has passed, the test fails at once.
        waitUntil { assertEquals(2, mode.selectedItemPosition); feature(93) == 2f && System.currentTimeMillis() > settled }
        screen.pressUp()
        // Pressing up finishes the thermostat screen.
        assertTrue(screen.isFinishing)
    }
}
