package com.welravia.mainapp.home

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J9 the dashboard with the stand-in server's building and modules; J14 a module opens in the web view. */
class DashboardTest : AppTest() {

    /** Every text that the view and its children show. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    @Test
    fun dashboardShowsTheBuildingAndModulesThatOpenInTheWebView() {
        val home = launch<HomeActivity>(signIn())
        val list = home.findViewById<RecyclerView>(R.id.moduleRecyclerView)
        waitUntil {
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            texts(list).containsAll(listOf("Clancy Quay", "Repair requests", "Amenity reservations"))
        }
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Amenity reservations" in texts(it) }.performClick()
        waitUntil { find(home.window.decorView, WebView::class.java)?.let { shadowOf(it).lastLoadedUrl } != null }
        val url = shadowOf(find(home.window.decorView, WebView::class.java)!!).lastLoadedUrl
        assertTrue(url, url.startsWith(server.url() + "v2/global/mobileapp/MobileGateway.aspx?token="))
    }
}
