/*
 * Drives the routine editor in Robolectric through its screens by tapping visible text and
 * pressing the save action, then checks the records the test server holds. EditorScreens keeps the
 * editor activity in screen. That field is set when a routine is opened, and every later shown,
 * tap and save call acts on it, so a routine must be opened before any of them. The tests wait for
 * each screen to show an expected text before acting, because fragment changes and data loads land
 * on later turns of the main looper. The flow the tests rely on: saving a trigger or scene picker
 * returns to the details screen, saving details moves on to the description screen, and saving the
 * description writes the routine and finishes the activity.
 */
package com.welravia.mainapp.sollarix

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.welravia.clancyquay.R
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.sollarix.view.DaysOfWeekView
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixAccessoriesFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixAutomationFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixMonitorFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixRoutineDescriptionFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixRoutineDetailsFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixRoutineMenuFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixRoutineTimeTriggerFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixRoutinesFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The routine and scene editors' screens, reached from their tabs. */
abstract class EditorScreens : SmartHomeTest() {
    /**
     * The editor activity under test. The scene tests assign it themselves after tapping a Scenes
     * row, so the helpers below work for scenes too. Reading it before any assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var screen: FragmentActivity

    /**
     * With no name, the plus button starts a new routine; with a name, that row's edit button
     * opens it. The default home signs in afresh, so tests that reopen a routine pass the returned
     * home to stay on the same hub.
     */
    fun openRoutine(name: String? = null, home: HomeActivity = openHub()): HomeActivity {
        // Unlike the row lookup, this does not wait: the Routines fragment must already be
        // attached, or the !! throws.
        if (name == null) fragment(home, SollarixRoutinesFragment::class.java)!!.requireView().findViewById<View>(R.id.plusButton).performClick()
        else row(home, SollarixRoutinesFragment::class.java, name).findViewById<View>(R.id.editButton).performClick()
        // The click only starts the editor activity; it is launched here and kept for the later
        // steps.
        screen = launch(nextStarted())
        return home
    }

    /** The shown [type] screen's view, once it holds [text]. */
    fun <T : Fragment> shown(type: Class<T>, text: String? = null): View {
        lateinit var view: View
        // Each poll first runs pending transactions, so a fragment committed by the previous click
        // is attached before the check. Of several fragments of the type on the back stack, the
        // last resumed one is taken.
        waitUntil(20) {
            screen.supportFragmentManager.executePendingTransactions()
            screen.supportFragmentManager.fragments.filterIsInstance(type).lastOrNull { it.isResumed }?.view
                ?.takeIf { text == null || viewWithText(it, text) != null }?.also { view = it } != null
        }
        // Assigned inside the loop before the condition turns true, so the lateinit is set when
        // waitUntil returns.
        return view
    }

    /**
     * Clicks the text's direct parent when that parent is clickable, as a list row is, and
     * otherwise the text view itself. Only one level up is checked. The !! holds because shown has
     * already waited for the text.
     */
    fun tap(type: Class<out Fragment>, text: String) = viewWithText(shown(type, text), text)!!.let { (it.parent as? ViewGroup)?.takeIf { p -> p.isClickable } ?: it }.performClick()

    fun save() = screen.pressAction(R.id.menu_item_save)
}

class NewRoutineTest : EditorScreens() {
    @Test
    fun motionRoutineWithASceneIsCreated() {
        openRoutine()
        // A new routine opens on the details screen. The menu's "Any motion" leads to the
        // automation list, and the "Any motion" entry there opens the time trigger editor.
        tap(SollarixRoutineDetailsFragment::class.java, "Choose a trigger")
        tap(SollarixRoutineMenuFragment::class.java, "Any motion")
        tap(SollarixAutomationFragment::class.java, "Any motion")
        val editor = shown(SollarixRoutineTimeTriggerFragment::class.java)
        (editor.findViewById<DaysOfWeekView>(R.id.daysOfWeek).getChildAt(0)).performClick()
        // Each time field opens a TimePickerDialog, the latest dialog shown. For example, hour 7
        // with minute 0 is expected back as "07:00:00".
        for ((field, hour) in listOf(R.id.startDate to 7, R.id.endDate to 9)) {
            editor.findViewById<View>(field).performClick()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, 0); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        }
        save()
        tap(SollarixRoutineDetailsFragment::class.java, "Choose a scene")
        tap(SollarixMonitorFragment::class.java, "Good morning")
        save()
        // Waits for the details screen to show the chosen scene, so the next save acts on details
        // rather than on the closing picker.
        shown(SollarixRoutineDetailsFragment::class.java, "Play scene Good morning")
        save()
        shown(SollarixRoutineDescriptionFragment::class.java).findViewById<EditText>(R.id.routineName).setText("Motion morning")
        save()
        // Both conditions are needed: the record can be written before or after the activity
        // starts finishing.
        waitUntil { records("cloud_routines").any { it["name"].asString == "Motion morning" } && screen.isFinishing }
        // single also fails if the save created the routine twice.
        val routine = records("cloud_routines").single { it["name"].asString == "Motion morning" }
        // The test takes 102 to be the id of the Good morning scene.
        assertEquals("[102]", routine["scenes"].toString())
        assertEquals(listOf("07:00:00", "09:00:00"), listOf(routine["startTime"].asString, routine["endTime"].asString))
        assertEquals(1, routine["daysOfWeek"].asString.count { it == '1' })
    }
}

class EditRoutineTest : EditorScreens() {
    /** Adds a motion-triggered routine [name] to the server, with an "on" action per (device, feature, canDelete); returns its id. */
    private fun addMotionRoutine(name: String, vararg actions: Triple<Int, Int, Boolean>): Long = synchronized(server) {
        val id = server.newId()
        // All seven days, from 22:00:00 to 23:30:00, with no scenes; these differ from what the
        // tests later set, so a kept value shows up in the checks.
        server.collection("cloud_routines").add(JsonParser.parseString("""{"id": $id, "unit": 31, "name": "$name", "description": null, "active": true,
            "anyTrigger": false, "daysOfWeek": "1111111", "startTime": "22:00:00", "endTime": "23:30:00", "email": false, "notify": false, "allDay": false, "scenes": []}"""))
        server.collection("cloud_feature_type_triggers").add(JsonParser.parseString(
            """{"id": ${server.newId()}, "routine": $id, "featureTypeCategory": "motion", "value": 1, "condition": false, "operator": "EQ"}"""))
        // One action with value 1 per triple. A canDelete of false is what later makes the server
        // refuse the action's deletion.
        for ((device, feature, canDelete) in actions) server.collection("cloud_feature_actions").add(JsonParser.parseString(
            """{"id": ${server.newId()}, "device": $device, "room": 62, "scene": null, "routine": $id, "feature": $feature, "active": true, "value": 1, "canDelete": $canDelete}"""))
        id
    }

    @Test
    fun routineIsRenamedKeepingItsTriggerAndAccessory() {
        openRoutine("Evening lights")
        shown(SollarixRoutineDetailsFragment::class.java, "Turn on Bedside lamp")
        save()
        val name = shown(SollarixRoutineDescriptionFragment::class.java).findViewById<EditText>(R.id.routineName)
        // Waits for the loaded name, so the new name is typed into a filled field and not before
        // the routine arrives.
        waitUntil { name.text.toString() == "Evening lights" }
        name.setText("Evening lamp")
        save()
        // The assertions treat record 121 as Evening lights.
        waitUntil { record("cloud_routines", 121)!!["name"].asString == "Evening lamp" && screen.isFinishing }
        // The untouched start time and the lamp action's value 1 must survive a save that only
        // renames.
        assertEquals("18:00:00", record("cloud_routines", 121)!!["startTime"].asString)
        assertEquals(1f, record("cloud_feature_actions", 113)!!["value"].asFloat)
    }

    @Test
    fun routineEditedInEveryPartShowsWhatTheServerHolds() {
        val routine = addMotionRoutine("Night motion", Triple(75, 88, true))
        val home = openRoutine("Night motion")
        // Removes the motion trigger from the details screen before another is chosen.
        shown(SollarixRoutineDetailsFragment::class.java, "Turn on Bedside lamp").findViewById<View>(R.id.deleteTriggerButton).performClick()
        tap(SollarixRoutineDetailsFragment::class.java, "Choose a trigger")
        tap(SollarixRoutineMenuFragment::class.java, "Any motion")
        // Chosen from the same automation list as before; the check below expects the category
        // door_state.
        tap(SollarixAutomationFragment::class.java, "Entry door opens")
        val editor = shown(SollarixRoutineTimeTriggerFragment::class.java)
        (editor.findViewById<DaysOfWeekView>(R.id.daysOfWeek).getChildAt(0)).performClick()
        for ((field, hour, minute) in listOf(Triple(R.id.startDate, 19, 0), Triple(R.id.endDate, 20, 30))) {
            editor.findViewById<View>(field).performClick()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, minute); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        }
        save()
        tap(SollarixRoutineDetailsFragment::class.java, "Add accessories")
        val light = viewWithText(shown(SollarixAccessoriesFragment::class.java, "Ceiling light"), "Ceiling light")!!.parent as View
        light.findViewById<CheckBox>(R.id.accessoryCheckbox).performClick()
        viewWithText(light, "On")!!.performClick()
        val bar = light.findViewById<SeekBar>(R.id.seekBar)
        // A zero width would put the tap at the left padding only. For example, with a width of
        // 300 and a padding of 10 on each side, x = 10 + 280 × 0.3 = 94.
        waitUntil { bar.isShown && bar.width > 0 }
        // A tap at 30% of the bar's track.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.3f
        val time = SystemClock.uptimeMillis()
        // DOWN then UP at the same x and at the bar's vertical middle. The expected result is 30%,
        // shown on the details screen and stored as 0.3.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, bar.height / 2f, 0))
        save()
        shown(SollarixRoutineDetailsFragment::class.java, "Set Ceiling light to 30%")
        (viewWithText(shown(SollarixRoutineDetailsFragment::class.java, "Turn on Bedside lamp"), "Turn on Bedside lamp")!!.parent as View)
            .findViewById<View>(R.id.deleteAccessoryButton).performClick()
        // With the lamp action removed, this save moves on to the description screen, whose save
        // writes the routine.
        save()
        shown(SollarixRoutineDescriptionFragment::class.java)
        save()
        waitUntil { screen.isFinishing }
        // Exactly one trigger: the motion trigger is gone and the door trigger was not added
        // twice.
        assertEquals(listOf("door_state"), records("cloud_feature_type_triggers").filter { it["routine"].asLong == routine }.map { it["featureTypeCategory"].asString })
        // The isJsonNull check comes first because scene actions have a null routine, and asLong
        // on a JSON null throws.
        assertEquals(listOf(82L to 0.3f), records("cloud_feature_actions").filter { !it["routine"].isJsonNull && it["routine"].asLong == routine }
            .map { it["feature"].asLong to it["value"].asFloat })
        assertEquals("19:00:00" to "20:30:00", record("cloud_routines", routine)!!.let { it["startTime"].asString to it["endTime"].asString })
        // The Routines tab's row, and the routine opened again from it.
        fun summary() = row(home, SollarixRoutinesFragment::class.java, "Night motion").findViewById<TextView>(R.id.triggerTime).text.toString()
        // Waits until the list row reflects the new trigger. startsWith leaves room for the time
        // text that follows.
        waitUntil { summary().startsWith("Entry door opens") }
        openRoutine("Night motion", home)
        val details = shown(SollarixRoutineDetailsFragment::class.java, "Set Ceiling light to 30%")
        // The reopened details screen must describe the trigger exactly as the list row does.
        assertEquals(summary(), details.findViewById<TextView>(R.id.triggerDescription).text.toString())
        // Only one accessory line: the lamp's removal was stored, not just hidden.
        assertEquals(listOf("Set Ceiling light to 30%"), details.all<TextView>().filter { it.id == R.id.accessoryDescription }.map { it.text.toString() })
    }

    @Test
    fun removalThatFailedInOneRoutineLeavesAnotherRoutinesAccessory() {
        // Both routines hold an action on feature 88. Here its canDelete is false, so removing it
        // fails on this routine.
        addMotionRoutine("Late lamp", Triple(75, 88, false), Triple(71, 82, true))
        val home = openRoutine("Late lamp")
        (viewWithText(shown(SollarixRoutineDetailsFragment::class.java, "Turn on Bedside lamp"), "Turn on Bedside lamp")!!.parent as View)
            .findViewById<View>(R.id.deleteAccessoryButton).performClick()
        save()
        shown(SollarixRoutineDescriptionFragment::class.java)
        save()
        // The server refuses to delete the lamp's action: an error shows, and the user leaves the editor.
        waitUntil { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // One back press per editor screen on the stack, first description and then details.
        screen.onBackPressed()
        screen.onBackPressed()
        waitUntil { screen.isFinishing }
        // The lamp's action stays in Evening lights when a light is added to it.
        openRoutine("Evening lights", home)
        tap(SollarixRoutineDetailsFragment::class.java, "Add accessories")
        val light = viewWithText(shown(SollarixAccessoriesFragment::class.java, "Ceiling light"), "Ceiling light")!!.parent as View
        light.findViewById<CheckBox>(R.id.accessoryCheckbox).performClick()
        viewWithText(light, "On")!!.performClick()
        save()
        shown(SollarixRoutineDetailsFragment::class.java, "Turn on Bedside lamp")
        save()
        shown(SollarixRoutineDescriptionFragment::class.java)
        save()
        waitUntil { screen.isFinishing }
        // Evening lights keeps its feature 88 action, followed by the newly added feature 82. This
        // shows the failed removal in Late lamp did not carry over into this routine's save.
        assertEquals(listOf(88L, 82L), records("cloud_feature_actions").filter { !it["routine"].isJsonNull && it["routine"].asLong == 121L }.map { it["feature"].asLong })
    }
}
