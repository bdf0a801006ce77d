package com.welravia.mainapp.requests

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.requests.model.RequestCategory
import com.welravia.mainapp.requests.model.ServiceRequest
import com.welravia.mainapp.requests.view.viewcontrollers.activities.ActivityLogActivity
import com.welravia.mainapp.requests.view.viewcontrollers.activities.NewActivityLogActivity
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.ActivityLogFragment
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.NewActivityLogFragment
import com.google.gson.JsonObject
import com.welravia.mainapp.requests.view.viewcontrollers.activities.RepairRequestFormActivity
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.RepairRequestsFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.RuntimeEnvironment
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.Shadows.shadowOf

/** A connected network, as the app's network monitor sees it (no offline state on the screens). */
private fun goOnline() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, cm.getNetworkCapabilities(cm.activeNetwork)!!) }
}

/** Home, once the building-data sync has stored the building's repair categories. */
private fun AppTest.home(): HomeActivity = goOnline().let { launch<HomeActivity>(signIn()) }.also {
    online()
    waitUntil(30) { Realm.getDefaultInstance().use { it.where(RequestCategory::class.java).findAll().size == 5 } }
}

class RepairRequestsTest : AppTest() {

    private inline fun <reified T : Fragment> FragmentActivity.fragment(): T {
        var found: T? = null
        waitUntil { found = supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); found != null }
        return found!!
    }

    private fun FragmentActivity.picker(tag: String): RecyclerView {
        var list: RecyclerView? = null
        waitUntil { list = supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById(R.id.recyclerView); list != null }
        return list!!
    }

    private fun RecyclerView.clickRow(text: String) {
        var row: View? = null
        waitUntil {
            measure(0, 0); layout(0, 0, 1000, 3000)
            row = (0 until childCount).map { getChildAt(it) }.firstOrNull { hasText(it, text) }
            row != null
        }
        (row!!.findViewById<View>(R.id.card) ?: row!!).performClick()
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun newRequestIsPickedSavedAndUploaded() {
        val home = home()
        home.openRepairRequests("Repair requests")
        val list = home.fragment<RepairRequestsFragment>()
        waitUntil { list.requireView().findViewById<View>(R.id.emptyListView).visibility == View.VISIBLE }

        list.onOptionsItemSelected(RoboMenuItem(R.id.menu_item_add))
        val form = launch<RepairRequestFormActivity>(nextStarted())
        form.picker("category_picker_fragment").clickRow("Plumbing")
        form.picker("subcategory_picker_fragment").clickRow("Leaking tap")
        waitUntil { form.findViewById<TextView?>(R.id.requestCategory)?.text == "Leaking tap" }
        form.findViewById<EditText>(R.id.requestDescription).setText("The kitchen tap drips.")
        form.findViewById<EditText>(R.id.requestPhone).setText("555-0101")
        val formFragment = form.supportFragmentManager.findFragmentByTag("form_fragment")!!
        formFragment.onOptionsItemSelected(RoboMenuItem(R.id.menu_item_save))

        waitUntil { form.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ConfirmationFragment" } }
        // Saved on the device, then sent by the upload worker
        waitUntil(20) { server.find("MaintenanceRequests", "Description", "The kitchen tap drips.") != null }
        val saved = server.find("MaintenanceRequests", "Description", "The kitchen tap drips.")!!
        assertEquals("11", saved.get("CategoryId").asString)

        // The request's activity log, from the list, and a comment added there
        val requestId = Realm.getDefaultInstance().use { it.where(ServiceRequest::class.java).equalTo("description", "The kitchen tap drips.").findFirst()!!.sessionToken }
        list.openRequestActivityLog(requestId)
        val log = launch<ActivityLogActivity>(nextStarted())
        log.fragment<ActivityLogFragment>().onOptionsItemSelected(RoboMenuItem(R.id.menu_item_add))
        val comment = launch<NewActivityLogActivity>(nextStarted())
        val commentForm = comment.fragment<NewActivityLogFragment>()
        commentForm.requireView().findViewById<EditText>(R.id.commentText).setText("Still dripping.")
        commentForm.onOptionsItemSelected(RoboMenuItem(R.id.menu_item_save))
        waitUntil { comment.isFinishing }
        waitUntil(20) { server.find("MaintenanceActions", "Notes", "Still dripping.") != null }
        assertEquals(saved.get("Id").asString, server.find("MaintenanceActions", "Notes", "Still dripping.")!!.get("RequestId").asString)
    }
}

/** Its own class, so its own JVM: the background sync may store the downloaded request after the test removes it. */
class RepairRequestEditTest : AppTest() {
    @Test
    fun editedRequestIsUploaded() {
        val home = home()
        // A request that the server holds and the device has downloaded
        val remote = JsonObject().apply {
            addProperty("Id", "900"); addProperty("BuildingId", "1"); addProperty("CategoryId", "11")
            addProperty("Description", "The bath leaks."); addProperty("PhoneNumber", "555-0101"); addProperty("StatusDescription", 0)
        }
        server.collection("MaintenanceRequests").add(remote)
        try {
            val requestId = Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { it.copyToRealm(Gson().fromJson(remote, ServiceRequest::class.java)) }
                realm.where(ServiceRequest::class.java).equalTo("id", "900").findFirst()!!.sessionToken
            }
            home.openRequestDetails(requestId)
            val form = launch<RepairRequestFormActivity>(nextStarted())
            waitUntil { form.findViewById<EditText?>(R.id.requestDescription)?.text.toString() == "The bath leaks." }
            form.findViewById<EditText>(R.id.requestDescription).setText("The bath leaks badly.")
            form.supportFragmentManager.findFragmentByTag("form_fragment")!!.onOptionsItemSelected(RoboMenuItem(R.id.menu_item_save))
            waitUntil { form.isFinishing }
            waitUntil(20) { remote.get("Description").asString == "The bath leaks badly." }
        } finally {
            server.collection("MaintenanceRequests").remove(remote)
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.where(ServiceRequest::class.java).equalTo("id", "900").findAll().deleteAllFromRealm() } }
        }
    }
}
