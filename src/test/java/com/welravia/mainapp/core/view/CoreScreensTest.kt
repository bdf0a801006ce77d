package com.welravia.mainapp.core.view

import android.view.MenuInflater
import android.widget.Button
import android.widget.PopupMenu
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.WaiverFragment
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType
import com.welravia.mainapp.instructions.model.FrontDeskInstructionTypeRealm
import com.welravia.mainapp.instructions.view.viewcontrollers.activities.FrontDeskInstructionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

class CoreScreensTest : AppTest() {

    /** Signs in and opens a new instruction from quick add, as the home screen does, with a type of the given waiver. */
    private fun instructionScreen(waiverType: Int, waiverText: String): Pair<FrontDeskInstructionActivity, FrontDeskInstruction2> {
        launch<HomeActivity>(signIn())
        val screen = launch<FrontDeskInstructionActivity>(
            FrontDeskInstructionActivity.createIntent(RuntimeEnvironment.getApplication(), null, true))
        val type = FrontDeskInstructionType(FrontDeskInstructionTypeRealm(name = "Pet care", waiverType = waiverType, waiverText = waiverText))
        return screen to FrontDeskInstruction2(type = type, text = "Feed the cat", startDate = Date())
    }

    /** The submit item as the waiver screen's own menu callbacks leave it. */
    private fun submitVisible(screen: FrontDeskInstructionActivity): Boolean {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val waiver = screen.supportFragmentManager.findFragmentByTag("waiver_fragment_tag") as WaiverFragment
        val menu = PopupMenu(screen, null).menu
        waiver.onCreateOptionsMenu(menu, MenuInflater(screen))
        waiver.onPrepareOptionsMenu(menu)
        return menu.findItem(R.id.menu_item_submit).isVisible
    }

    @Test
    fun waiverIsAcceptedBeforeTheInstructionIsSubmittedAndConfirmed() {
        val (screen, instruction) = instructionScreen(1, "I allow staff to enter")
        screen.showWaiver(instruction, true)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(instruction.type!!.waiverText, screen.findViewById<TextView>(R.id.waiverText).text.toString())
        assertFalse(submitVisible(screen))

        screen.findViewById<CheckBox>(R.id.waiverCheckBox).performClick()
        assertTrue(submitVisible(screen))
        screen.pressAction(R.id.menu_item_submit)

        waitUntil { screen.findViewById<TextView>(R.id.confirmationText)?.text?.isNotEmpty() == true }
        assertEquals(screen.getString(R.string.confirmation_title), screen.title.toString())
        screen.findViewById<Button>(R.id.acceptConfirmationButton).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun textWaiverAcceptsOnlyTheYesWord() {
        val (screen, instruction) = instructionScreen(2, "Type yes")
        screen.showWaiver(instruction, false)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val answer = screen.findViewById<EditText>(R.id.waiverEditText)
        answer.setText("no")
        assertFalse(submitVisible(screen))
        answer.setText(" YES ")
        assertTrue(submitVisible(screen))
    }
}
