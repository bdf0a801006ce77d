package com.welravia.mainapp.eventlog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.contacts.openHome
import com.welravia.mainapp.contacts.viewsWithText
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Opens the deliveries as Home does; each test class gets a freshly seeded server. */
abstract class DeliveriesTest : AppTest() {
    fun authorizations(id: String) = server.find("EventLogs", "Id", id).getAsJsonArray("Authorizations").size()

    fun list(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.eventLogsRecyclerView)

    fun openDeliveries(): HomeActivity {
        val home = openHome()
        home.tapModule("Deliveries")
        waitUntil { viewsWithText(home.window.decorView, "Large box").isNotEmpty() }
        return home
    }
}

class EventLogsTest : DeliveriesTest() {

    @Test
    fun listsDeliveriesWithBarcodeRowAndAuthorizesOne() {
        val home = openDeliveries()
        val root = home.window.decorView
        assertTrue(viewsWithText(root, "Locker parcel").isNotEmpty())
        assertTrue(viewsWithText(root, "Scan this code at Lobby kiosk").isNotEmpty())
        assertEquals(3, list(home).adapter!!.itemCount)

        var item: View = viewsWithText(root, "Large box").first()
        while (item.findViewById<View>(R.id.authorizeButton) == null) item = item.parent as View
        item.findViewById<View>(R.id.authorizeButton).performClick()
        waitUntil { authorizations("700") == 1 }
        waitUntil { list(home).adapter!!.itemCount == 2 }
        assertEquals(0, authorizations("701"))
    }

}

/** Its own class: it authorizes the server's deliveries. */
class EventLogsAuthorizeAllTest : DeliveriesTest() {
    @Test
    fun authorizeAllAuthorizesEveryWaitingDelivery() {
        val home = openDeliveries()
        val authorizeAll = home.getString(R.string.deliveries_authorize_all)
        waitUntil { list(home).run { measure(0, 0); layout(0, 0, 1000, 3000) }; viewsWithText(home.window.decorView, authorizeAll).isNotEmpty() }
        viewsWithText(home.window.decorView, authorizeAll).single().performClick()
        waitUntil { authorizations("700") == 1 && authorizations("701") == 1 }
        waitUntil { list(home).adapter!!.itemCount == 2 }
    }
}
