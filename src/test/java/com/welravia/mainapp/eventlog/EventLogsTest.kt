/*
 * Robolectric tests of the deliveries list that Home's dashboard opens, run against the test
 * server that AppTest exposes as server. DeliveriesTest holds the shared steps. openDeliveries
 * waits until a known row's text is shown. authorize climbs from a text view up to the row that
 * holds the Authorize button. authorizations reads how many authorizations the server stored for a
 * delivery. The tests check the list's row count before and after authorizing, because an
 * authorized delivery leaves the list; the refresh and authorize-all cases each get their own
 * class.
 */
package com.welravia.mainapp.eventlog

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.contacts.openHome
import com.welravia.mainapp.contacts.tap
import com.welravia.mainapp.contacts.viewsWithText
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Opens the deliveries as Home does; each test class gets a freshly seeded server. */
abstract class DeliveriesTest : AppTest() {
    /**
     * Reads the server's EventLogs record with this Id and counts its Authorizations array, afresh
     * on every call, so waitUntil can poll it until the app's request has reached the server.
     */
    fun authorizations(id: String) = server.find("EventLogs", "Id", id).getAsJsonArray("Authorizations").size()

    /**
     * Looked up again on each call, so it returns the list of whatever Deliveries screen is
     * currently in the window.
     */
    fun list(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.eventLogsRecyclerView)

    fun openDeliveries(): HomeActivity {
        val home = openHome()
        home.tapOnDashboard("Deliveries")
        // Opening counts as done once the Large box delivery's text appears anywhere in the
        // window, which shows the list has bound its data.
        waitUntil { viewsWithText(home.window.decorView, "Large box").isNotEmpty() }
        return home
    }

    /** Taps Authorize on the row that shows [text]. */
    fun authorize(home: HomeActivity, text: String) {
        // Starts from the first view showing text and walks up the parent chain until a view
        // contains authorizeButton; if no ancestor holds one, the walk ends in a failed cast at
        // the window's root.
        var item: View = viewsWithText(home.window.decorView, text).first()
        while (item.findViewById<View>(R.id.authorizeButton) == null) item = item.parent as View
        item.findViewById<View>(R.id.authorizeButton).performClick()
    }
}

class EventLogsTest : DeliveriesTest() {

    @Test
    fun listsDeliveriesWithBarcodeRowAndAuthorizesOne() {
        val home = openDeliveries()
        val root = home.window.decorView
        assertTrue(viewsWithText(root, "Locker parcel").isNotEmpty())
        assertTrue(viewsWithText(root, "Scan this code at Lobby kiosk").isNotEmpty())
        // Three rows are in the adapter before anything is authorized.
        assertEquals(3, list(home).adapter!!.itemCount)

        authorize(home, "Large box")
        // Waits first for the server to record one authorization on delivery 700, then for the
        // list to shrink to two rows; 701 still has zero, so tapping one row affects only that
        // delivery.
        waitUntil { authorizations("700") == 1 }
        waitUntil { list(home).adapter!!.itemCount == 2 }
        assertEquals(0, authorizations("701"))
    }

    @Test
    fun packageRowOpensToItsBarcode() {
        val home = openDeliveries()
        viewsWithText(home.window.decorView, "Locker parcel").single().tap()
        waitUntil { viewsWithText(home.window.decorView, "1Z999").isNotEmpty() }
        val barcode = home.findViewById<ImageView>(R.id.barcode)
        assertTrue(barcode.isShown && barcode.drawable != null)
    }
}

/** Its own class: it authorizes a delivery and adds one on the server. */
class EventLogsRefreshTest : DeliveriesTest() {
    @Test
    fun refreshAfterAnAuthorizationBringsANewDelivery() {
        val home = openDeliveries()
        authorize(home, "Large box")
        waitUntil { authorizations("700") == 1 }
        // Adds delivery 703 as a deep copy of 700, so it keeps 700's other fields without sharing
        // JSON with it, but with its own comment and an empty Authorizations array, so it counts
        // as still waiting.
        server.collection("EventLogs").add(server.find("EventLogs", "Id", "700").deepCopy().apply {
            addProperty("Id", "703"); addProperty("OpenComment", "Flowers"); add("Authorizations", com.google.gson.JsonArray())
        })
        // Goes back to the dashboard, refreshes there, then reopens Deliveries so the list is
        // rebuilt from the refreshed data.
        home.onBackPressed()
        home.pressAction(R.id.action_refresh)
        home.tapOnDashboard("Deliveries")
        // Allows the waitUntil limit of 20. Each poll measures and lays out the list at 1000 by
        // 3000 so RecyclerView binds rows before their texts are searched; the ?. skips the layout
        // while no list is found.
        waitUntil(20) { list(home)?.run { measure(0, 0); layout(0, 0, 1000, 3000) }; viewsWithText(home.window.decorView, "Flowers").isNotEmpty() }
    }
}

/** Its own class: it authorizes the server's deliveries. */
class EventLogsAuthorizeAllTest : DeliveriesTest() {
    @Test
    fun authorizeAllAuthorizesEveryWaitingDelivery() {
        val home = openDeliveries()
        val authorizeAll = home.getString(R.string.deliveries_authorize_all)
        // The authorize-all text is read from resources, and the list is laid out on each poll,
        // because that row's view only exists once RecyclerView has bound it.
        waitUntil { list(home).run { measure(0, 0); layout(0, 0, 1000, 3000) }; viewsWithText(home.window.decorView, authorizeAll).isNotEmpty() }
        viewsWithText(home.window.decorView, authorizeAll).single().performClick()
        // Both waiting deliveries, 700 and 701, must each gain one authorization; after that the
        // list shows two rows, the same as after a single authorization.
        waitUntil { authorizations("700") == 1 && authorizations("701") == 1 }
        waitUntil { list(home).adapter!!.itemCount == 2 }
    }
}
