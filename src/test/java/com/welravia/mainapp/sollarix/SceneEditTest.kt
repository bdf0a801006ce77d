/*
 * Renames the Movie night scene without the EditorScreens helpers, reaching the details fragment
 * and its name field straight through the fragment manager and the view tree. It waits for both
 * the loaded name and an accessory label before typing, so the scene is loaded. It then checks
 * that the new name is stored and that action 111 keeps its value of 0.2.
 */
package com.welravia.mainapp.sollarix

import com.welravia.clancyquay.R
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixSceneDetailsFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixScenesFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class SceneEditTest : SmartHomeTest() {
    @Test
    fun sceneIsRenamed() {
        val home = openHub()
        row(home, SollarixScenesFragment::class.java, "Movie night").performClick()
        val screen = launch<androidx.fragment.app.FragmentActivity>(nextStarted())
        val details = screen.supportFragmentManager.fragments.filterIsInstance<SollarixSceneDetailsFragment>().single()
        // The test relies on the name field being the first child of the details root.
        val name = (details.requireView() as android.view.ViewGroup).getChildAt(0) as android.widget.EditText
        waitUntil { name.text.toString() == "Movie night" && viewWithText(details.requireView(), "Ceiling light: 20%") != null }
        name.setText("Cinema")
        screen.pressAction(R.id.menu_item_save)
        waitUntil { record("cloud_scenes", 101)!!["name"].asString == "Cinema" && screen.isFinishing }
        assertEquals(0.2f, record("cloud_feature_actions", 111)!!["value"].asFloat)
    }
}
