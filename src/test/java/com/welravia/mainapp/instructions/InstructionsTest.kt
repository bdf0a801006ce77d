/*
 * Robolectric tests of front desk instructions: editing one from the list, adding one of a chosen
 * type with a photo or a waiver, and expiring one, each checked against the server's
 * FrontDeskInstructions collection. Before every test, InstructionsScreen reseeds the server's
 * instruction collections from a JSON file. openList then signs in, waits for the occupant's unit
 * and for the list, and returns the list fragment. row lays the RecyclerView out on each poll
 * until a card shows the wanted text. instruction finds a server record by its text, which is how
 * the tests see uploads arrive.
 */
package com.welravia.mainapp.instructions

import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.instructions.view.viewcontrollers.activities.FrontDeskInstructionActivity
import com.welravia.mainapp.instructions.view.viewcontrollers.fragments.FrontDeskInstructionFragment
import com.welravia.mainapp.instructions.view.viewcontrollers.fragments.FrontDeskInstructionsFragment
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationDialogFragment
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** Opens the instructions as Home does, on a freshly seeded server. */
abstract class InstructionsScreen : AppTest() {
    /**
     * Set by openList; list and row read it, so openList must run first in each test.
     */
    lateinit var home: HomeActivity


    /** The server's instructions as seeded, whatever an earlier test changed. */
    @Before
    fun reseed() {
        // Each top-level key of the seed file names a server collection: the collection is emptied
        // in place, then filled with a deep copy of that key's rows, so it never shares JSON
        // elements with the parsed seed.
        val seed = JsonParser.parseString(File("stubs/server/seed/instructions.json").readText()).asJsonObject
        for ((name, rows) in seed.entrySet()) server.collection(name).run {
            while (size() > 0) remove(0)
            addAll(rows.asJsonArray.deepCopy())
        }
    }

    /** Signs in, opens the instructions as Home does and waits for the server's instruction. */
    fun openList(): FrontDeskInstructionsFragment {
        home = launch(signIn())
        online()
        // The building-data sync stores the occupant's unit: an occupant with a unit may expire instructions
        waitUntil(30) { UnitLookupRepository.getCurrentOccupant()?.isVacant() == false }
        home.tapOnDashboard("Front desk instructions")
        // Waits up to 30 for at least one instruction row in the adapter; a missing list or
        // adapter counts as zero.
        waitUntil(30) { (list()?.adapter?.itemCount ?: 0) > 0 }
        // single() requires exactly one instructions fragment in Home.
        return home.supportFragmentManager.fragments.filterIsInstance<FrontDeskInstructionsFragment>().single()
    }

    fun list() = home.findViewById<RecyclerView>(R.id.recyclerView)

    /** The card that shows [text], laid out. */
    fun row(text: String): View {
        var row: View? = null
        waitUntil {
            // Laying out at 1080 by 4000 binds the rows; row keeps the first child whose texts
            // include text, and the wait ends once one is found.
            list().measure(0, 0); list().layout(0, 0, 1080, 4000)
            row = (0 until list().childCount).map { list().getChildAt(it) }.firstOrNull { text in texts(it) }
            row != null
        }
        return row!!
    }

    /**
     * Null when no server record has that Text; records without a Text field are skipped.
     */
    fun instruction(text: String): JsonObject? =
        server.collection("FrontDeskInstructions").map { it.asJsonObject }.firstOrNull { it["Text"]?.asString == text }

    fun texts(v: View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

class InstructionsTest : InstructionsScreen() {
    @Test
    fun editFromTheListIsUploaded() {
        openList()
        // The edit button starts the form activity, and launching it with that intent gives the
        // form the instruction to edit.
        row("My sister Anna may collect my parcels.").findViewById<View>(R.id.editButton).performClick()
        val form = launch<FrontDeskInstructionActivity>(nextStarted())
        waitUntil { form.findViewById<EditText>(R.id.instruction)?.text?.isNotEmpty() == true }
        form.findViewById<EditText>(R.id.instruction).setText("Anna and Ben may collect my parcels.")
        form.pressAction(R.id.menu_item_save)
        // The edited text must arrive on the same record, Id 701, and not as a new instruction.
        waitUntil(20) { instruction("Anna and Ben may collect my parcels.")?.get("Id")?.asString == "701" }
    }

    private fun formFragment(form: FrontDeskInstructionActivity) =
        form.supportFragmentManager.fragments.filterIsInstance<FrontDeskInstructionFragment>().single()

    /** A new instruction from the list's add action, of the type at [position] of the picker. */
    private fun newInstruction(position: Int, type: String): FrontDeskInstructionActivity {
        openList()
        home.pressAction(R.id.menu_item_add)
        val form = launch<FrontDeskInstructionActivity>(nextStarted())
        // The type picker lists the active types: a header, then Guest access, Package pickup, Pet care.
        val types = form.findViewById<RecyclerView>(R.id.recyclerView)
        // Four adapter items means a header followed by three types, so positions 1 to 3 pick a
        // type.
        waitUntil { (types.adapter?.itemCount ?: 0) == 4 }
        // The layout binds the holders before findViewHolderForAdapterPosition looks one up.
        types.measure(0, 0); types.layout(0, 0, 1080, 4000)
        types.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card).performClick()
        // Waits for the form fragment's view to exist and its type label to show the picked type.
        waitUntil { form.supportFragmentManager.fragments.any { it is FrontDeskInstructionFragment && it.view != null } }
        waitUntil { form.findViewById<android.widget.TextView>(R.id.type).text == type }
        return form
    }

    @Test
    fun newInstructionWithPhotoIsUploadedAndConfirmed() {
        val form = newInstruction(1, "Guest access")

        val photo = File.createTempFile("guest", ".jpg")
        // Writes a 4 by 4 JPEG to a temp file and hands its path to the form, as a file picker
        // would.
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        formFragment(form).onFilePicked(photo.path)
        form.findViewById<EditText>(R.id.instruction).setText("Let my guest Carl in on Friday.")
        form.pressAction(R.id.menu_item_save)

        waitUntil(20) { instruction("Let my guest Carl in on Friday.") != null }
        val stored = instruction("Let my guest Carl in on Friday.")!!
        // Guest access is stored as TypeId 31, and the photo's ImageUrl lies under
        // FrontDeskInstructionPhotos/.
        assertEquals("31", stored["TypeId"].asString)
        assertTrue(stored.toString(), stored["Photo"].asJsonObject["ImageUrl"].asString.contains("FrontDeskInstructionPhotos/"))
        // The confirmation shows the type's own text.
        waitUntil { texts(form.window.decorView).any { it.contains("Your guest will be asked for photo ID.") } }
    }

    @Test
    fun waiverIsAcceptedBeforeTheInstructionIsSent() {
        val form = newInstruction(3, "Pet care")
        form.findViewById<EditText>(R.id.instruction).setText("Feed the cat on Sunday.")
        form.pressAction(R.id.menu_item_save)
        // Saving a Pet care instruction shows the waiver text instead of sending it.
        waitUntil { form.findViewById<android.widget.TextView?>(R.id.waiverText)?.text == "I allow building staff to enter my unit to care for my pet." }
        // Submit shows once the waiver is accepted.
        assertFalse(form.window.decorView.all<Toolbar>().single().menu.findItem(R.id.menu_item_submit).isVisible)
        // Checking the waiver box enables Submit, which sends the instruction; the server stores
        // it with TypeId 34.
        form.findViewById<android.widget.CheckBox>(R.id.waiverCheckBox).performClick()
        form.pressAction(R.id.menu_item_submit)
        waitUntil(20) { instruction("Feed the cat on Sunday.") != null }
        assertEquals("34", instruction("Feed the cat on Sunday.")!!["TypeId"].asString)
        waitUntil { form.findViewById<android.widget.TextView?>(R.id.confirmationText)?.text?.isNotEmpty() == true }
        // Accepting the confirmation finishes the form activity.
        form.findViewById<View>(R.id.acceptConfirmationButton).performClick()
        assertTrue(form.isFinishing)
    }

}

/** Its own class: the expired instruction stays so on the device. */
class InstructionsExpireTest : InstructionsScreen() {
    @Test
    fun expireNowExpiresTheStoredInstruction() {
        openList()
        row("My sister Anna may collect my parcels.").findViewById<View>(R.id.expireNowButton).performClick()
        // Expire now asks first through ConfirmationDialogFragment, and its positive button
        // confirms.
        waitUntil { home.supportFragmentManager.findFragmentByTag(ConfirmationDialogFragment.TAG) != null }
        ((home.supportFragmentManager.findFragmentByTag(ConfirmationDialogFragment.TAG) as DialogFragment).dialog as AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits up to 20 for the record's ExpirationDate to differ from its seeded value.
        waitUntil(20) { instruction("My sister Anna may collect my parcels.")!!["ExpirationDate"].asString != "/Date(1924905600000)/" }
        val expired = instruction("My sister Anna may collect my parcels.")!!
        assertEquals("701", expired["Id"].asString)
        // Takes the milliseconds out of the /Date(ms)/ string and requires them to lie before the
        // current time.
        assertTrue(expired["ExpirationDate"].asString.removePrefix("/Date(").takeWhile { it.isDigit() }.toLong() < System.currentTimeMillis())
        // Expiring changes the record in place: the collection still holds just one instruction.
        assertEquals(1, server.collection("FrontDeskInstructions").size())
    }
}
