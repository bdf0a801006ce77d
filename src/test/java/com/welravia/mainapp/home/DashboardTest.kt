package com.welravia.mainapp.home

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

/**
 * J9 the dashboard with the stand-in server's building and modules, J13 the building's image, J14 a module opens in
 * the web view, J15 a finished download of the web view opens the downloads.
 */
class DashboardTest : AppTest() {

    private fun dashboard(home: HomeActivity): RecyclerView {
        val list = home.findViewById<RecyclerView>(R.id.moduleRecyclerView)
        waitUntil {
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            texts(list).containsAll(listOf("Clancy Quay", "Repair requests", "Amenity reservations"))
        }
        return list
    }

    private fun openModule(home: HomeActivity, list: RecyclerView): WebView {
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Amenity reservations" in texts(it) }.performClick()
        waitUntil { find(home.window.decorView, WebView::class.java)?.let { shadowOf(it).lastLoadedUrl } != null }
        return find(home.window.decorView, WebView::class.java)!!
    }

    @Test
    fun dashboardShowsTheBuildingAndModulesThatOpenInTheWebView() {
        val home = launch<HomeActivity>(signIn())
        val list = dashboard(home)
        val image = list.findViewById<ImageView>(R.id.buildingImageView)
        assertEquals(View.VISIBLE, image.visibility)
        assertEquals(R.drawable.home_building_default, shadowOf(image.drawable).createdFromResId)
        val url = shadowOf(openModule(home, list)).lastLoadedUrl
        assertTrue(url, url.startsWith(server.url() + "v2/global/mobileapp/MobileGateway.aspx?token="))
    }

    @Test
    fun finishedDownloadOfTheWebViewOpensTheDownloads() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val downloadsApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "downloads"; name = "Downloads" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS), downloadsApp)
        val home = launch<HomeActivity>(signIn())
        val web = openModule(home, dashboard(home))

        shadowOf(web).downloadListener.onDownloadStart(server.url() + "files/rules.pdf", "", "attachment; filename=\"rules.pdf\"", "application/pdf", 10)
        val manager = app.getSystemService(DownloadManager::class.java)
        val downloads = shadowOf(manager)
        assertEquals(1, downloads.requestCount)
        val id = manager.query(DownloadManager.Query()).run { moveToFirst(); getLong(getColumnIndex(DownloadManager.COLUMN_ID)).also { close() } }
        assertEquals("rules.pdf", shadowOf(downloads.getRequest(id)).destination.lastPathSegment)
        shadowOf(downloads.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, nextStarted().action)
    }
}

/** Issue 5's sync-status bar on the dashboard: progress, a failed sync with retry, then the last sync's date. */
class SyncBarTest : AppTest() {

    @Test
    fun failedSyncIsRetriedFromTheBar() {
        val announcement = server.find("Announcements", "Id", "a1")!!
        announcement.add("Text", JsonObject())
        val home = launch<HomeActivity>(signIn())
        val info = { home.window.decorView.findViewById<TextView>(R.id.syncInfoView) }
        waitUntil { home.window.decorView.findViewById<View>(R.id.syncProgressView)?.visibility == View.VISIBLE }

        online()
        waitUntil { info()?.isShown == true && info().text.toString() == "Sync failed" }
        val retry = home.window.decorView.findViewById<Button>(R.id.actionButton)
        assertEquals("Retry", retry.text.toString())
        announcement.addProperty("Text", "The pool reopens on Monday.")
        retry.performClick()
        waitUntil { info().text.startsWith("Last sync: ") }
    }
}
