package com.welravia.mainapp.sollarix

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.welravia.clancyquay.R
import com.welravia.mainapp.sollarix.view.DaysOfWeekView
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
    lateinit var screen: FragmentActivity

    fun openRoutine(name: String? = null) {
        val home = openHub()
        if (name == null) fragment(home, SollarixRoutinesFragment::class.java)!!.requireView().findViewById<View>(R.id.plusButton).performClick()
        else row(home, SollarixRoutinesFragment::class.java, name).findViewById<View>(R.id.editButton).performClick()
        screen = launch(nextStarted())
    }

    /** The shown [type] screen's view, once it holds [text]. */
    fun <T : Fragment> shown(type: Class<T>, text: String? = null): View {
        lateinit var view: View
        waitUntil(20) {
            screen.supportFragmentManager.executePendingTransactions()
            screen.supportFragmentManager.fragments.filterIsInstance(type).lastOrNull { it.isResumed }?.view
                ?.takeIf { text == null || viewWithText(it, text) != null }?.also { view = it } != null
        }
        return view
    }

    fun tap(type: Class<out Fragment>, text: String) = viewWithText(shown(type, text), text)!!.let { (it.parent as? ViewGroup)?.takeIf { p -> p.isClickable } ?: it }.performClick()

    fun save() = screen.pressAction(R.id.menu_item_save)
}

class NewRoutineTest : EditorScreens() {
    @Test
    fun motionRoutineWithASceneIsCreated() {
        openRoutine()
        tap(SollarixRoutineDetailsFragment::class.java, "Choose a trigger")
        tap(SollarixRoutineMenuFragment::class.java, "Any motion")
        tap(SollarixAutomationFragment::class.java, "Any motion")
        val editor = shown(SollarixRoutineTimeTriggerFragment::class.java)
        (editor.findViewById<DaysOfWeekView>(R.id.daysOfWeek).getChildAt(0)).performClick()
        for ((field, hour) in listOf(R.id.startDate to 7, R.id.endDate to 9)) {
            editor.findViewById<View>(field).performClick()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, 0); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        }
        save()
        tap(SollarixRoutineDetailsFragment::class.java, "Choose a scene")
        tap(SollarixMonitorFragment::class.java, "Good morning")
        save()
        shown(SollarixRoutineDetailsFragment::class.java, "Play scene Good morning")
        save()
        shown(SollarixRoutineDescriptionFragment::class.java).findViewById<EditText>(R.id.routineName).setText("Motion morning")
        save()
        waitUntil { records("cloud_routines").any { it["name"].asString == "Motion morning" } && screen.isFinishing }
        val routine = records("cloud_routines").single { it["name"].asString == "Motion morning" }
        assertEquals("[102]", routine["scenes"].toString())
        assertEquals(listOf("07:00:00", "09:00:00"), listOf(routine["startTime"].asString, routine["endTime"].asString))
        assertEquals(1, routine["daysOfWeek"].asString.count { it == '1' })
    }
}

class EditRoutineTest : EditorScreens() {
    @Test
    fun routineIsRenamedKeepingItsTriggerAndAccessory() {
        openRoutine("Evening lights")
        shown(SollarixRoutineDetailsFragment::class.java, "Turn on Bedside lamp")
        save()
        val name = shown(SollarixRoutineDescriptionFragment::class.java).findViewById<EditText>(R.id.routineName)
        waitUntil { name.text.toString() == "Evening lights" }
        name.setText("Evening lamp")
        save()
        waitUntil { record("cloud_routines", 121)!!["name"].asString == "Evening lamp" && screen.isFinishing }
        assertEquals("18:00:00", record("cloud_routines", 121)!!["startTime"].asString)
        assertEquals(1f, record("cloud_feature_actions", 113)!!["value"].asFloat)
    }
}
