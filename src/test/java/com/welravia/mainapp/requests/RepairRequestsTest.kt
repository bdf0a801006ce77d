/*
 * Robolectric tests that drive the repair-request screens and check what reaches the app's test
 * server. Each test signs in through home(), which waits until the building sync has stored the
 * repair categories. It then reaches a form through the list helpers in RequestScreens, types or
 * picks values, saves, and polls server collections for the uploaded JSON. The lookup helpers put
 * their search inside waitUntil and keep the result in a captured var, so callers get a view or
 * fragment only once it exists. Building flags are set on the server before home() runs, so the
 * sync reads them.
 */
package com.welravia.mainapp.requests

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItem
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.requests.model.RequestCategory
import com.welravia.mainapp.requests.model.ServiceRequest
import com.welravia.mainapp.requests.view.viewcontrollers.activities.ActivityLogActivity
import com.welravia.mainapp.requests.view.viewcontrollers.activities.NewActivityLogActivity
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.ActivityLogFragment
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.NewActivityLogFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.welravia.mainapp.requests.view.viewcontrollers.activities.RepairRequestFormActivity
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.RepairRequestsFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.WaiverFragment
import com.welravia.mainapp.requests.model.RequestStatus
import com.welravia.mainapp.core.view.viewcontrollers.activities.ImageViewerActivity
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.AttachmentEditorFragment
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.RepairRequestFormFragment
import io.realm.Realm
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.Shadows.shadowOf

/** A connected network, as the app's network monitor sees it (no offline state on the screens). */
private fun goOnline() {
    // The `!!` makes a missing connectivity service fail the test at once instead of later, inside
    // the shadow calls.
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    // The active network becomes a connected Wi-Fi network, so code that reads `activeNetworkInfo`
    // sees the device as online.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    // Callbacks registered before this call are told of the change by hand; setting the network
    // info alone would not notify listeners already waiting for connectivity.
    shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, cm.getNetworkCapabilities(cm.activeNetwork)!!) }
}

/** Home, once the building-data sync has stored the building's repair categories. */
private fun AppTest.home(): HomeActivity = goOnline().let { launch<HomeActivity>(signIn()) }.also {
    online()
    // The condition opens a default Realm on each check and closes it through `use`. It holds only
    // at exactly five categories, so a sync that stores more or fewer keeps it false.
    waitUntil(30) { Realm.getDefaultInstance().use { it.where(RequestCategory::class.java).findAll().size == 5 } }
}

/** The request screens' lookups, shared by the classes below. */
abstract class RequestScreens : AppTest() {

    /**
     * `reified` keeps T at runtime for `filterIsInstance`. Only the activity's own fragment
     * manager is searched, so fragments nested as children of another fragment are not found.
     */
    inline fun <reified T : Fragment> FragmentActivity.fragment(): T {
        var found: T? = null
        waitUntil { found = supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); found != null }
        return found!!
    }

    /**
     * The fragment, its view or the list may each be missing while the picker is still opening;
     * any of those gives null, and the search is retried.
     */
    fun FragmentActivity.picker(tag: String): RecyclerView {
        var list: RecyclerView? = null
        waitUntil { list = supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById(R.id.recyclerView); list != null }
        return list!!
    }

    /**
     * Robolectric lays nothing out without a window, so each check measures the list and lays it
     * out as 1000 by 3000 pixels. Only rows bound within that height can match.
     */
    fun RecyclerView.row(match: (View) -> Boolean): View {
        var row: View? = null
        waitUntil {
            measure(0, 0); layout(0, 0, 1000, 3000)
            row = (0 until childCount).map { getChildAt(it) }.firstOrNull(match)
            row != null
        }
        return row!!
    }

    /**
     * The click goes to the row's R.id.card child when it has one, otherwise to the row itself.
     */
    fun RecyclerView.clickRow(text: String) = row { hasText(it, text) }.let { (it.findViewById<View>(R.id.card) ?: it).performClick() }

    /**
     * The match is on a TextView's whole text, searched depth first through child groups. EditText
     * extends TextView, so typed text matches too.
     */
    fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    fun FragmentActivity.save() = pressAction(R.id.menu_item_save)

    /** Home's Repair requests tab, tapped; its list. */
    internal fun openRequests(home: HomeActivity): RepairRequestsFragment {
        // The tab's list fragment is the first RepairRequestsFragment in the home activity.
        home.tapTab(BottomNavigationMenuItem.REPAIR_REQUESTS)
        return home.fragment()
    }

    /** The list's row of the request titled [title], tapped open. */
    fun openRow(home: HomeActivity, title: String): View =
        home.fragment<RepairRequestsFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .row { hasText(it, title) }.also { it.findViewById<View>(R.id.mainBox).performClick() }

    /** The form of the request titled [title], from its row's edit button on the Repair requests tab. */
    fun editRequest(home: HomeActivity, title: String): RepairRequestFormActivity {
        openRequests(home)
        // openRow already tapped the row's mainBox; the edit button then starts the form activity,
        // which is launched from the next started intent.
        openRow(home, title).findViewById<View>(R.id.editButton).performClick()
        return launch(nextStarted())
    }

    /** The new-request form from the list's add button, with a category picked and a description. */
    fun newRequest(home: HomeActivity, category: String, subcategory: String?, description: String): RepairRequestFormActivity {
        openRequests(home)
        home.pressAction(R.id.menu_item_add)
        val form = launch<RepairRequestFormActivity>(nextStarted())
        form.picker("category_picker_fragment").clickRow(category)
        subcategory?.let { form.picker("subcategory_picker_fragment").clickRow(it) }
        // The label shows the last level picked. For Plumbing then Leaking tap it must read
        // "Leaking tap"; with a null subcategory it must read the category name.
        waitUntil { form.findViewById<TextView?>(R.id.requestCategory)?.text == (subcategory ?: category) }
        form.findViewById<EditText>(R.id.requestDescription).setText(description)
        return form
    }

    /** A photo taken with the camera for the form's request. */
    fun addPhoto(form: RepairRequestFormActivity) {
        val photo = File.createTempFile("sink", ".jpg")
        // A 4 by 4 bitmap saved as JPEG at quality 90 gives the form a real image file to attach.
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The path goes straight to the form fragment's file callback, so no camera or file-picker
        // activity is involved.
        form.fragment<RepairRequestFormFragment>().onFilePicked(photo.path)
    }

    /** Opens the form's photo in its editor from the photo's tile, types [caption] there and goes back to the form. */
    fun editPhoto(form: RepairRequestFormActivity, caption: String) {
        // The first tile is clicked, so this expects the form's photo to be its only attachment
        // row.
        form.findViewById<RecyclerView>(R.id.requestAttachments).row { true }.performClick()
        val editor = form.fragment<AttachmentEditorFragment>().requireView()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.photoGroup).visibility)
        editor.findViewById<EditText>(R.id.photoCaption).setText(caption)
        form.onBackPressed()
        // Later steps look up views in the form, so this waits until the fragment tagged
        // form_fragment is resumed again after leaving the editor.
        waitUntil { form.supportFragmentManager.findFragmentByTag("form_fragment")?.isResumed == true }
    }

    /** A request that the server holds, stored on the device by hand (the app downloads none); returns it. */
    fun serverRequest(closeDate: Date? = null): JsonObject {
        val remote = JsonObject().apply {
            addProperty("Id", "900"); addProperty("BuildingId", "1"); addProperty("CategoryId", "11")
            addProperty("Description", "The bath leaks."); addProperty("PhoneNumber", "555-0101")
            // An open request gets status 1, which the status tests expect the form to show as
            // RequestStatus.Open; with a close date it gets RequestStatus.Closed.value.
            addProperty("StatusDescription", if (closeDate == null) 1 else RequestStatus.Closed.value)
        }
        server.collection("MaintenanceRequests").add(remote)
        // The close date is set only on the Realm object, not on the JSON, so a CloseDate seen on
        // the server after a save came from the app's upload.
        val request = Gson().fromJson(remote, ServiceRequest::class.java).apply { setCloseDateValueFlag(closeDate) }
        // The request title in the list is its category's name; CategoryId 11 is the one the first
        // test picks as "Leaking tap", which is why the editing tests open that row.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.copyToRealm(request) } }
        return remote
    }
}

class RepairRequestsTest : RequestScreens() {

    @Test
    fun newRequestIsPickedSavedAndUploaded() {
        val home = home()
        val list = openRequests(home)
        // The list must show its empty view first, so the row found later is the request saved
        // here.
        waitUntil { list.requireView().findViewById<View>(R.id.emptyListView).visibility == View.VISIBLE }

        home.pressAction(R.id.menu_item_add)
        val form = launch<RepairRequestFormActivity>(nextStarted())
        form.picker("category_picker_fragment").clickRow("Plumbing")
        form.picker("subcategory_picker_fragment").clickRow("Leaking tap")
        waitUntil { form.findViewById<TextView?>(R.id.requestCategory)?.text == "Leaking tap" }
        form.findViewById<EditText>(R.id.requestDescription).setText("The kitchen tap drips.")
        form.findViewById<EditText>(R.id.requestPhone).setText("555-0101")
        form.save()

        // The confirmation screen is matched by class simple name, not by type.
        waitUntil { form.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ConfirmationFragment" } }
        // Saved on the device, then sent by the upload worker
        waitUntil(20) { server.find("MaintenanceRequests", "Description", "The kitchen tap drips.") != null }
        val saved = server.find("MaintenanceRequests", "Description", "The kitchen tap drips.")!!
        // CategoryId 11 is what the Plumbing then Leaking tap picks upload.
        assertEquals("11", saved.get("CategoryId").asString)

        // The request's activity log, from its row in the list, and a comment added there
        openRow(home, "Leaking tap").findViewById<View>(R.id.activityLogButton).performClick()
        val log = launch<ActivityLogActivity>(nextStarted())
        log.fragment<ActivityLogFragment>()
        log.pressAction(R.id.menu_item_add)
        val comment = launch<NewActivityLogActivity>(nextStarted())
        comment.fragment<NewActivityLogFragment>().requireView().findViewById<EditText>(R.id.commentText).setText("Still dripping.")
        comment.pressAction(R.id.menu_item_save)
        waitUntil { comment.isFinishing }
        waitUntil(20) { server.find("MaintenanceActions", "Notes", "Still dripping.") != null }
        // The comment's RequestId must be the server Id of the request saved above, which ties the
        // activity log entry to that request.
        assertEquals(saved.get("Id").asString, server.find("MaintenanceActions", "Notes", "Still dripping.")!!.get("RequestId").asString)
    }
}

/** Its own class, so its own JVM: the request it edits stays changed on the server. */
class RepairRequestEditTest : RequestScreens() {
    @Test
    fun editedRequestIsUploaded() {
        val home = home()
        val remote = serverRequest()
        val form = editRequest(home, "Leaking tap")
        // Replacing the text before the stored description has loaded would let the loaded value
        // overwrite the new text.
        waitUntil { form.findViewById<EditText?>(R.id.requestDescription)?.text.toString() == "The bath leaks." }
        form.findViewById<EditText>(R.id.requestDescription).setText("The bath leaks badly.")
        form.save()
        waitUntil { form.isFinishing }
        waitUntil(20) { remote.get("Description").asString == "The bath leaks badly." }
    }
}

/** Its own class: the building lets residents change a request's status. */
class RepairRequestStatusTest : RequestScreens() {
    @Test
    fun pickedStatusIsUploaded() {
        // The building flag must be in place before home() so the sync stores it and the form
        // shows a status that can be changed.
        server.find("Buildings", "remoteId", "1")!!.addProperty("isAllowedToChangeMaintenanceRequestStatus", true)
        val home = home()
        val remote = serverRequest()
        val form = editRequest(home, "Leaking tap")
        // The request was stored with status 1, which the form must show as Open.
        waitUntil { form.findViewById<TextView?>(R.id.requestStatus)?.text == RequestStatus.Open.toString() }
        form.findViewById<TextView>(R.id.requestStatus).performClick()
        form.picker("status_picker_fragment").clickRow(RequestStatus.Closed.toString())
        waitUntil { form.findViewById<TextView?>(R.id.requestStatus)?.text == RequestStatus.Closed.toString() }
        form.save()
        waitUntil(20) { remote.get("StatusDescription").asInt == RequestStatus.Closed.value }
        // Closing the request through the picker must upload a CloseDate along with the new
        // status.
        assertTrue(remote.has("CloseDate"))
    }
}

/** Its own class: the closed request it edits stays on the server. */
class RepairRequestCloseDateTest : RequestScreens() {
    @Test
    fun closedRequestOpenedAndClosedAgainKeepsItsCloseDate() {
        server.find("Buildings", "remoteId", "1")!!.addProperty("isAllowedToChangeMaintenanceRequestStatus", true)
        val home = home()
        // The request starts closed, with a close date set only on the device copy.
        val remote = serverRequest(Date(1_700_000_000_000))
        val form = editRequest(home, "Leaking tap")
        waitUntil { form.findViewById<TextView?>(R.id.requestStatus)?.text == RequestStatus.Closed.toString() }
        // The status goes to Open and back to Closed, waiting after each pick until the label
        // shows it.
        for (status in listOf(RequestStatus.Open, RequestStatus.Closed)) {
            form.findViewById<TextView>(R.id.requestStatus).performClick()
            form.picker("status_picker_fragment").clickRow(status.toString())
            waitUntil { form.findViewById<TextView?>(R.id.requestStatus)?.text == status.toString() }
        }
        form.findViewById<EditText>(R.id.requestDescription).setText("The bath leaks badly.")
        form.save()
        waitUntil(20) { remote.get("Description").asString == "The bath leaks badly." }
        // After reopening and closing again, the upload must still carry a non-null CloseDate.
        assertTrue(remote.has("CloseDate") && !remote["CloseDate"].isJsonNull)
    }
}

/** Its own class: the request it sends stays on the server and in the list. */
class RepairRequestPhotoTest : RequestScreens() {
    @Test
    fun photoWithCaptionIsUploadedAndOpensFromTheList() {
        val home = home()
        val form = newRequest(home, "Plumbing", "Blocked drain", "The sink drains slowly.")
        addPhoto(form)
        // The photo's tile opens the editor, which hands the caption back to the form
        editPhoto(form, "Slow drain")
        form.save()
        waitUntil(20) { server.find("MaintenanceAttachments", "Caption", "Slow drain") != null }
        val saved = server.find("MaintenanceRequests", "Description", "The sink drains slowly.")!!
        // The attachment's RequestId must equal the server Id of the request sent with it.
        assertEquals(saved.get("Id").asString, server.find("MaintenanceAttachments", "Caption", "Slow drain")!!.get("RequestId").asString)

        // In the list, the request's thumbnail opens the photo viewer
        val list = home.fragment<RepairRequestsFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.row { hasText(it, "Blocked drain") }.findViewById<View>(R.id.lastAttachment).performClick()
        // The thumbnail's click is checked through the intent it started; the viewer itself is
        // never launched.
        assertEquals(ImageViewerActivity::class.java.name, nextStarted().component!!.className)

        // A changed caption of the sent photo is sent too
        val edit = editRequest(home, "Blocked drain")
        // The caption is changed on a photo that has already been uploaded, and the changed
        // caption must be uploaded in turn.
        editPhoto(edit, "Very slow drain")
        edit.save()
        waitUntil(20) { server.find("MaintenanceAttachments", "Caption", "Very slow drain") != null }
    }
}

/** Its own class: the request it sends stays on the server. */
class RepairRequestWaiverTest : RequestScreens() {
    @Test
    fun waiverIsAcceptedBeforeTheRequestIsSent() {
        val form = newRequest(home(), "Pest control", null, "Mice in the kitchen.")
        form.save()
        // Saving a Pest control request shows the waiver first, and the request is sent only after
        // it is accepted.
        val waiver = form.fragment<WaiverFragment>()
        assertEquals("I allow the staff to use pest control products in my unit.", waiver.requireView().findViewById<TextView>(R.id.waiverText).text.toString())
        waiver.requireView().findViewById<CheckBox>(R.id.waiverCheckBox).isChecked = true
        form.pressAction(R.id.menu_item_submit)
        waitUntil { form.supportFragmentManager.fragments.any { it is ConfirmationFragment } }
        waitUntil(20) { server.find("MaintenanceRequests", "Description", "Mice in the kitchen.") != null }
        // CategoryId 30 is what picking Pest control alone uploads.
        assertEquals("30", server.find("MaintenanceRequests", "Description", "Mice in the kitchen.")!!.get("CategoryId").asString)
    }
}

/** Its own class: the request it sends stays on the server, and its building shows both switches. */
class RepairRequestTypedTextTest : RequestScreens() {
    @Test
    fun typedTextAndTickedSwitchesOutlastThePickersAndAreSent() {
        // pte set to 1 and the urgency flag set to true are what make the form show the entry and
        // urgency switches.
        server.find("Buildings", "remoteId", "1")!!.run { addProperty("pte", 1); addProperty("isMaintRequestUrgencyFieldActive", true) }
        val form = newRequest(home(), "Plumbing", "Leaking tap", "The shower tap drips.")
        form.findViewById<EditText>(R.id.requestPhone).setText("555-0102")
        form.findViewById<EditText>(R.id.requestEmail).setText("pat@example.com")
        form.findViewById<EditText>(R.id.requestNotes).setText("The key is at the desk.")
        // A click on each switch turns it on; the upload checks below expect IsEntryAllowed "true"
        // and UrgencyName "1".
        listOf(R.id.requestPte, R.id.requestUrgency).forEach { form.findViewById<CheckBox>(it).performClick() }
        // The category picker is opened and then left without a pick, to check that the typed
        // fields survive the trip.
        form.findViewById<TextView>(R.id.requestCategory).performClick()
        form.picker("category_picker_fragment")
        form.onBackPressed()
        waitUntil { form.supportFragmentManager.findFragmentByTag("form_fragment")?.isResumed == true }
        addPhoto(form)
        editPhoto(form, "Dripping tap")
        // The description typed before the picker and photo editor must still be in its field.
        assertEquals("The shower tap drips.", form.findViewById<EditText>(R.id.requestDescription).text.toString())
        // A garbage collection between the request's sending and its confirmation's creation
        form.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Forcing a collection just before the confirmation attaches checks that nothing the
            // confirmation needs is held only weakly. `false` limits the callback to fragments of
            // this manager.
            override fun onFragmentPreAttached(manager: FragmentManager, fragment: Fragment, context: Context) {
                if (fragment is ConfirmationFragment) System.gc()
            }
        }, false)
        form.save()
        waitUntil(20) { server.find("MaintenanceRequests", "Description", "The shower tap drips.") != null }
        val saved = server.find("MaintenanceRequests", "Description", "The shower tap drips.")!!
        // `asString` on the JSON boolean and number gives "true" and "1", so all five fields
        // compare as strings.
        assertEquals(listOf("555-0102", "pat@example.com", "The key is at the desk.", "true", "1"),
            listOf("PhoneNumber", "AdditionalNotificationEmail", "EntryInstructions", "IsEntryAllowed", "UrgencyName").map { saved.get(it).asString })
        val confirmation = form.fragment<ConfirmationFragment>().requireView()
        // The confirmation text may still be empty when the fragment appears, so this waits until
        // it is filled.
        waitUntil { confirmation.findViewById<TextView>(R.id.confirmationText).text.isNotEmpty() }
        confirmation.findViewById<View>(R.id.acceptConfirmationButton).performClick()
        // Accepting the confirmation must close the form activity.
        waitUntil { form.isFinishing }
    }
}
