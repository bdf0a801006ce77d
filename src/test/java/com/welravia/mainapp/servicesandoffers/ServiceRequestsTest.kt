/*
 * Walks a resident through service requests: opening a service form from Home, the waiver that may
 * stand before it, its provider tab, form validation, open requests with their notes, and sending
 * while offline. Tests seed the fake server's collections before opening the module and then poll
 * those collections, or the local Realm, until the app's sync has delivered the data. The shared
 * helpers wrap one step each: tap to open a row or tab, acceptWaiver to reach the form,
 * fillAndSubmit to send it, and dialogMessage and providerPhone to read what the screens show.
 * Each scenario sits in its own class, so each starts from its own seeded server state.
 */
package com.welravia.mainapp.servicesandoffers

import android.app.Activity
import android.net.ConnectivityManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.gson.JsonParser
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.servicesandoffers.model.OccupantProfile
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Taps the tab, list row or cell that shows [text]. */
fun AppTest.tap(screen: Activity, text: String) {
    // Waits until the text is shown, then clicks the parent of the first matching TextView rather
    // than the TextView itself.
    waitFor { screen.showing(text) }
    (shownText(screen.window.decorView, text).first().parent as View).performClick()
}

/**
 * The lists are laid out first, because the submit button can sit in a list row below the normal
 * screen height.
 */
fun Activity.formShown() = layOutLists().let { findViewById<View>(R.id.serviceSubmissionButton)?.isShown == true }

/**
 * Null while no dialog has been shown yet, or when the latest dialog has no standard message view.
 */
fun dialogMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

fun Activity.providerPhone() = findViewById<TextView>(R.id.callInfo)?.text?.toString()

/** Ticks the services waiver that stands before the form and submits it; the form then shows. */
fun AppTest.acceptWaiver(services: Activity) {
    // Waits until the checkbox exists, because the waiver is built after the service is opened.
    waitFor { services.findViewById<CheckBox>(R.id.disclaimerCheckBox) != null }
    services.findViewById<CheckBox>(R.id.disclaimerCheckBox).isChecked = true
    // The waiver is submitted from the toolbar's submit action, not from a button in the layout.
    services.pressAction(R.id.menu_item_submit)
    waitFor { services.formShown() }
}

/** Fills the form's contact fields and its required text prompt, and taps submit. */
fun Activity.fillAndSubmit(name: String, phone: String, email: String, text: String = "Bring supplies") {
    findViewById<EditText>(R.id.nameEditView).setText(name)
    findViewById<EditText>(R.id.phoneEditView).setText(phone)
    findViewById<EditText>(R.id.emailEditView).setText(email)
    findViewById<EditText>(R.id.textEditView).setText(text)
    findViewById<View>(R.id.serviceSubmissionButton).performClick()
}

class ServiceRequestsTest : AppTest() {

    /** Services from Home: a form, its waiver and provider tab; the answers reach the server and the open requests. */
    @Test
    fun requestGoesThroughWaiverAndFormToServer() {
        val services = openFromHome<Activity>("Services")
        tap(services, "Apartment cleaning")
        acceptWaiver(services)
        tap(services, "Provider")
        waitFor { services.providerPhone() == "555-0102" }
        // With position 2 in the dropdown and one click on the plus button, the expected answers
        // below pair "prompt-rooms" with "2" and "prod-oven" with "1".
        services.findViewById<Spinner>(R.id.dropdownView).setSelection(2)
        services.findViewById<View>(R.id.upButton).performClick()
        services.fillAndSubmit("Pat Resident", "555-0199", "pat@example.com")
        // The profile is waited for before the request, because the test later reads the profile's
        // waiver flag from the server.
        waitFor(20) { server.collection("OccupantProfiles").size() > 0 }
        waitFor(20) { server.find("ServiceRequests", "ContactEmail", "pat@example.com") != null }
        val request = server.find("ServiceRequests", "ContactEmail", "pat@example.com")
        assertEquals("form-clean", request["FormId"].asString)
        assertEquals("Pat Resident", request["ContactName"].asString)
        // Turns the FormData array into a PromptId-to-Value map; if a PromptId appeared twice,
        // associate would keep only the last value.
        val answers = request["FormData"].asJsonArray.associate { it.asJsonObject["PromptId"].asString to it.asJsonObject["Value"].asString }
        assertEquals(mapOf("prompt-rooms" to "2", "prompt-notes" to "Bring supplies", "prod-oven" to "1"), answers)
        assertEquals(true, server.find("OccupantProfiles", "UserName", "resident")["IsServicesWaiverConfirmed"].asBoolean)
        // The count in the label includes this new request along with those already there.
        waitFor { services.showing("Open requests (2)") }
    }
}

class ServiceRequestsWaiverUpdateTest : AppTest() {

    /** A profile the server holds without the waiver is updated, not created again, once the resident accepts it. */
    @Test
    fun acceptingWaiverUpdatesTheServersProfile() {
        // The server already holds a profile for this resident, with the waiver not yet confirmed.
        server.collection("OccupantProfiles").add(JsonParser.parseString("""{"Id": "1", "UserName": "resident", "IsServicesWaiverConfirmed": false}"""))
        val services = openFromHome<Activity>("Services")
        // Waits until profile sync has stored the profile locally, so that accepting the waiver
        // works on the existing record; use closes the Realm instance after each poll.
        waitFor { Realm.getDefaultInstance().use { it.where(OccupantProfile::class.java).count() > 0 } }
        tap(services, "Apartment cleaning")
        acceptWaiver(services)
        services.fillAndSubmit("Pat Resident", "555-0199", "pat@example.com")
        waitFor(20) { server.find("OccupantProfiles", "UserName", "resident")["IsServicesWaiverConfirmed"].asBoolean }
        // Still exactly one profile, so acceptance changed the existing record instead of adding
        // another.
        assertEquals(1, server.collection("OccupantProfiles").size())
    }
}

class ServiceRequestsNotesTest : AppTest() {

    /** An open request's info, provider and notes tabs; a note written to it reaches the server and its notes. */
    @Test
    fun openRequestShowsDetailsAndTakesANote() {
        val services = openFromHome<Activity>("Services")
        tap(services, "Open requests (1)")
        // "Apartment cleaning" also shows in the service list, so only TextViews with the
        // requestName id count as the open request.
        waitFor { shownText(services.window.decorView, "Apartment cleaning").any { it.id == R.id.requestName } }
        (shownText(services.window.decorView, "Apartment cleaning").last { it.id == R.id.requestName }.parent as View).performClick()
        waitFor { services.showing("Pat Resident") && services.showing("555-0199") }
        // Its product's price and the total, with no "$" in this EUR building
        assertEquals(listOf("12.50", "25.00"), listOf(R.id.productChargeAmt, R.id.totalPrice).map { services.findViewById<TextView>(it).text.toString() })
        tap(services, "Provider")
        waitFor { services.providerPhone() == "555-0102" }
        tap(services, "Notes")
        waitFor { services.showing("We will come on Friday.") }
        services.pressAction(R.id.menu_item_add)
        val note = launch<Activity>(nextStarted())
        // Saving with an empty note shows a dialog instead of sending.
        note.pressAction(R.id.menu_item_save)
        waitFor { dialogMessage() == "Please write a note" }
        note.findViewById<EditText>(R.id.noteText).setText("Please use the side door")
        note.pressAction(R.id.menu_item_save)
        waitFor(20) { server.find("ServiceRequestNotes", "Note", "Please use the side door") != null }
        // The note is stored against the open request's server id.
        assertEquals("sr-1", server.find("ServiceRequestNotes", "Note", "Please use the side door")["ServiceRequestId"].asString)
        waitFor { services.showing("Please use the side door") }
    }
}

class ServiceRequestsWaivedTest : AppTest() {

    /** A waiver accepted before comes down with the profile sync: the form opens at once, checks its fields, and keeps a request made offline until the network is back. */
    @Test
    fun syncedWaiverOpensFormThatChecksFieldsAndSendsOnceOnline() {
        // A profile that already has the waiver confirmed, so no waiver should appear before the
        // form.
        server.collection("OccupantProfiles").add(JsonParser.parseString("""{"Id": "1", "UserName": "resident", "IsServicesWaiverConfirmed": true}"""))
        val services = openFromHome<Activity>("Services")
        // Waits for the locally synced profile with the flag set; opening the service before this
        // point could still show the waiver.
        waitFor { Realm.getDefaultInstance().use { it.where(OccupantProfile::class.java).equalTo("isServicesWaiverConfirmed", true).count() > 0 } }
        tap(services, "Apartment cleaning")
        waitFor { services.formShown() }
        assertNull(services.findViewById<View>(R.id.disclaimerCheckBox))
        // An empty name, an invalid e-mail address and empty instructions each produce their own
        // dialog message, one submission at a time.
        services.fillAndSubmit("", "555-0199", "pat@example.com")
        waitFor { dialogMessage() == "Please fill in: Name" }
        services.fillAndSubmit("Pat", "555-0199", "pat@example")
        waitFor { dialogMessage() == "Please enter valid e-mail addresses." }
        services.fillAndSubmit("Pat", "555-0199", "pat@example.com", text = "")
        waitFor { dialogMessage() == "Please fill in: Instructions" }
        // Offline, the request below is added to the open requests on the device while the server
        // still holds only its one request.
        offline()
        services.fillAndSubmit("Pat", "555-0199", "pat@example.com")
        waitFor { services.showing("Open requests (2)") }
        assertEquals(1, server.collection("ServiceRequests").size())
        online()
        // After the network comes back, the queued request reaches the server; the 20-second wait
        // gives the background work time to run.
        waitFor(20) { server.find("ServiceRequests", "ContactName", "Pat") != null }
    }

    /** The device loses its validated network, as WorkManager's network constraint sees it. */
    private fun offline() {
        val app = RuntimeEnvironment.getApplication()
        // Both the app and WorkManager's application context are covered, in case they hand out
        // different ConnectivityManager instances; the set holds a context only once if both are
        // the same object.
        for (context in setOf(app, (WorkManager.getInstance(app) as WorkManagerImpl).applicationContext)) {
            val connectivity = context.getSystemService(ConnectivityManager::class.java)
            // A new ShadowNetworkCapabilities instance carries no capabilities, so the active
            // network reads as neither having internet nor validated.
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            // Registered callbacks are told about the change, so listeners react at once; `!!`
            // fails the test if there is no active network.
            shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
        }
    }
}

class ServiceFormQuantityTest : AppTest() {

    /** A product's row shows its own quantity after it was scrolled away and back, in a view that showed another product. */
    @Test
    fun quantityStaysWithItsProductAfterScrolling() {
        (2..15).forEach { i ->
            server.collection("ServiceRequestFormProducts").add(JsonParser.parseString(
                """{"Id": "prod-$i", "FormId": "form-clean", "Name": "Product $i", "Price": 1.0, "SortOrder": $i}"""))
        }
        val services = openFromHome<Activity>("Services")
        tap(services, "Apartment cleaning")
        acceptWaiver(services)
        // After the waiver, the first plus button in the hierarchy is clicked once, raising that
        // product's quantity to 1.
        val up = services.findViewById<View>(R.id.upButton).apply { performClick() }
        val list = services.window.decorView.all<RecyclerView>().first { it.adapter is FormAdapter }
        // The clicked row's adapter position, read while its view is still attached, so the row
        // can be scrolled back to later.
        val oven = list.getChildAdapterPosition(list.findContainingItemView(up)!!)
        // Scrolls to the last item and then back, measuring and laying out at 1080×800 after each
        // scroll so the RecyclerView actually recycles and rebinds its views.
        for (position in listOf(list.adapter!!.itemCount - 1, oven)) {
            list.scrollToPosition(position)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 800)
        }
        // `!!` fails if the row is not laid out after the scroll back; the row has to show the
        // same product and its quantity of 1.
        val row = list.findViewHolderForAdapterPosition(oven)!!.itemView
        assertEquals("Oven cleaning", row.findViewById<TextView>(R.id.itemName).text.toString())
        assertEquals("1", row.findViewById<TextView>(R.id.numberField).text.toString())
    }
}
