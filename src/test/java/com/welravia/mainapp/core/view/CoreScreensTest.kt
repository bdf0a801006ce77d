/*
 * Tests the waiver step of the front desk instruction screen. After sign-in the screen is opened
 * as quick add does and given an instruction whose type carries a typed waiver. Submit is expected
 * to appear only once the answer matches yes, ignoring case and surrounding spaces.
 */
package com.welravia.mainapp.core.view

import androidx.appcompat.widget.Toolbar
import android.widget.EditText
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType
import com.welravia.mainapp.instructions.model.FrontDeskInstructionTypeRealm
import com.welravia.mainapp.instructions.view.viewcontrollers.activities.FrontDeskInstructionActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

class CoreScreensTest : AppTest() {

    /** Signs in and opens a new instruction from quick add, as the home screen does, with a type of the given waiver. */
    private fun instructionScreen(waiverType: Int, waiverText: String): Pair<FrontDeskInstructionActivity, FrontDeskInstruction2> {
        // Home runs first so that the signed-in session exists before the instruction screen
        // opens.
        launch<HomeActivity>(signIn())
        val screen = launch<FrontDeskInstructionActivity>(
            FrontDeskInstructionActivity.createIntent(RuntimeEnvironment.getApplication(), null, true))
        // The type and instruction are built in memory rather than loaded, so the waiver settings
        // are exactly those passed in.
        val type = FrontDeskInstructionType(FrontDeskInstructionTypeRealm(name = "Pet care", waiverType = waiverType, waiverText = waiverText))
        return screen to FrontDeskInstruction2(type = type, text = "Feed the cat", startDate = Date())
    }

    /** Whether the screen's action bar offers Submit. */
    private fun submitVisible(screen: FrontDeskInstructionActivity): Boolean {
        // Idling the main looper lets pending work, such as a menu refresh after a text change,
        // run before Submit's visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // single fails if the window holds no Toolbar, or more than one.
        return screen.window.decorView.all<Toolbar>().single().menu.findItem(R.id.menu_item_submit).isVisible
    }

    @Test
    fun textWaiverAcceptsOnlyTheYesWord() {
        val (screen, instruction) = instructionScreen(2, "Type yes")
        screen.showWaiver(instruction, false)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val answer = screen.findViewById<EditText>(R.id.waiverEditText)
        answer.setText("no")
        assertFalse(submitVisible(screen))
        // An answer of " YES " passes, so surrounding spaces and letter case do not matter.
        answer.setText(" YES ")
        assertTrue(submitVisible(screen))
    }
}
