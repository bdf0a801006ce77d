package com.welravia.mainapp.sollarix

import android.view.View
import android.widget.CheckBox
import com.welravia.clancyquay.R
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixAccessoriesFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixSceneDetailsFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixScenesFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class SceneAccessoriesTest : EditorScreens() {
    @Test
    fun accessoryIsRemovedAndAnotherPicked() {
        val home = openHub()
        row(home, SollarixScenesFragment::class.java, "Movie night").performClick()
        screen = launch(nextStarted())
        val lamp = viewWithText(shown(SollarixSceneDetailsFragment::class.java, "Bedside lamp: Off"), "Bedside lamp: Off")!!.parent as View
        lamp.findViewById<View>(R.id.deleteAccessoryButton).performClick()
        tap(SollarixSceneDetailsFragment::class.java, screen.getString(R.string.sollarix_add_accessories))
        val door = viewWithText(shown(SollarixAccessoriesFragment::class.java, "Front door"), "Front door")!!.parent as View
        door.findViewById<CheckBox>(R.id.accessoryCheckbox).performClick()
        viewWithText(door, "Lock")!!.performClick()
        save()
        shown(SollarixSceneDetailsFragment::class.java, "Front door: " + screen.getString(R.string.sollarix_scene_action_lock))
        save()
        waitUntil { record("cloud_feature_actions", 112) == null && records("cloud_feature_actions").any { it["feature"].asLong == 85L } }
        assertEquals(0f, records("cloud_feature_actions").single { it["feature"].asLong == 85L }["value"].asFloat)
    }
}
