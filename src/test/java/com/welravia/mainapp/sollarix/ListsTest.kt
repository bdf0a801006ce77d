/*
 * Exercises the hub's scenes and routines lists: running a scene, opening an existing scene or a
 * new one, and switching off, deleting and adding routines. Started activities are told apart by
 * class name, and an opened scene by whether its id is among the intent's extras.
 */
package com.welravia.mainapp.sollarix

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.welravia.clancyquay.R
import com.welravia.mainapp.sollarix.view.viewcontrollers.activities.SollarixRoutineDetailsActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.activities.SollarixSceneDetailsActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixRoutinesFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixScenesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ListsTest : SmartHomeTest() {
    /**
     * All extra values regardless of their keys, or an empty list when the intent has no extras.
     */
    private fun Intent.values() = extras?.let { e -> e.keySet().map { e.get(it) } } ?: emptyList()

    @Test
    fun scenesRunOpenAndAdd() {
        val home = openHub()
        row(home, SollarixScenesFragment::class.java, "Movie night").findViewById<android.view.View>(R.id.runSceneButton).performClick()
        // Running the scene is expected to set this feature record's value to 0.2.
        waitUntil { record("cloud_features", 82)!!["value"].asFloat == 0.2f }
        row(home, SollarixScenesFragment::class.java, "Movie night").performClick()
        val open = nextStarted()
        assertEquals(SollarixSceneDetailsActivity::class.java.name, open.component!!.className)
        // Opening an existing scene puts its id among the intent's extras; adding a new one does
        // not.
        assertTrue(101L in open.values())
        fragment(home, SollarixScenesFragment::class.java)!!.requireView().findViewById<android.view.View>(R.id.plusButton).performClick()
        val add = nextStarted()
        assertEquals(SollarixSceneDetailsActivity::class.java.name, add.component!!.className)
        assertFalse(101L in add.values())
    }

    @Test
    fun routinesToggleDeleteAndAdd() {
        val home = openHub()
        flip(row(home, SollarixRoutinesFragment::class.java, "Evening lights").findViewById(R.id.routineSwitch))
        waitUntil { record("cloud_routines", 121)!!["active"].asBoolean == false }
        row(home, SollarixRoutinesFragment::class.java, "Evening lights").findViewById<android.view.View>(R.id.deleteButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { record("cloud_routines", 121) == null }
        fragment(home, SollarixRoutinesFragment::class.java)!!.requireView().findViewById<android.view.View>(R.id.plusButton).performClick()
        assertEquals(SollarixRoutineDetailsActivity::class.java.name, nextStarted().component!!.className)
    }
}
