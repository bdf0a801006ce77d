/*
 * Robolectric tests of Home's dashboard: the building header and module list, modules that open in
 * a WebView with downloads, mail links, uploads and calls, the sync-status bar, and sections that
 * fold. The private helpers do the view work. texts gathers every TextView's text under a view,
 * depth first. find returns the first view of a class in the same order. dashboard lays the module
 * list out and waits for its known rows. Each test signs in and launches HomeActivity, preparing
 * Robolectric's package manager, permission or network shadows where an intent or state must
 * resolve. It then checks the server's records, the started intents or the shown texts.
 */
package com.welravia.mainapp.home

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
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
import org.robolectric.shadows.ShadowDialog

/** Every text that the view and its children show. */
private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Depth-first search that tests the view itself before its children, so a matching ViewGroup wins
 * over any matching descendant.
 */
private fun <T : View> find(view: View, type: Class<T>): T? = when {
    type.isInstance(view) -> type.cast(view)
    // asSequence makes mapNotNull lazy, so the search stops at the first child subtree that yields
    // a match.
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
    else -> null
}

private fun AppTest.dashboard(home: HomeActivity): RecyclerView {
    val list = home.findViewById<RecyclerView>(R.id.moduleRecyclerView)
    // RecyclerView only creates row views when it is laid out, so each poll measures the list and
    // lays it out at 1080 by 5000 before reading texts; the wait ends once the building name and
    // two known modules are bound.
    waitUntil {
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        texts(list).containsAll(listOf("Clancy Quay", "Repair requests", "Amenity reservations"))
    }
    return list
}

/**
 * J9 the dashboard with the stand-in server's building and modules, J13 the building's image, J14 a module opens in
 * the web view, J15 a finished download of the web view opens the downloads.
 */
class DashboardTest : AppTest() {

    /**
     * Clicks the first bound row whose texts include name, then waits until a WebView exists in
     * the window and its shadow has recorded a loaded URL, so the WebView returned has already
     * started its page.
     */
    private fun openModule(home: HomeActivity, list: RecyclerView, name: String = "Amenity reservations"): WebView {
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }.performClick()
        waitUntil { find(home.window.decorView, WebView::class.java)?.let { shadowOf(it).lastLoadedUrl } != null }
        return find(home.window.decorView, WebView::class.java)!!
    }

    @Test
    fun dashboardShowsTheBuildingAndModulesThatOpenInTheWebView() {
        val home = launch<HomeActivity>(signIn())
        val list = dashboard(home)
        val image = list.findViewById<ImageView>(R.id.buildingImageView)
        assertEquals(View.VISIBLE, image.visibility)
        // createdFromResId shows the header fell back to home_building_default, the drawable used
        // when the seeded building gives no image of its own.
        assertEquals(R.drawable.home_building_default, shadowOf(image.drawable).createdFromResId)
        val url = shadowOf(openModule(home, list)).lastLoadedUrl
        // The page goes through the server's mobile gateway with a token in the query; the URL is
        // passed as the assertion message so a failure prints it.
        assertTrue(url, url.startsWith(server.url() + "v2/global/mobileapp/MobileGateway.aspx?token="))
    }

    @Test
    fun finishedDownloadOfTheWebViewOpensTheDownloads() {
        val app = RuntimeEnvironment.getApplication()
        // Grants storage permission and registers an activity for ACTION_VIEW_DOWNLOADS, so the
        // app may enqueue the file and its later view intent resolves to something Robolectric can
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val downloadsApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "downloads"; name = "Downloads" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS), downloadsApp)
        val home = launch<HomeActivity>(signIn())
        val web = openModule(home, dashboard(home))

        // Calls the WebView's download listener as a page would: URL, empty user agent, a content
        // disposition naming rules.pdf, the MIME type and a length of 10.
        shadowOf(web).downloadListener.onDownloadStart(server.url() + "files/rules.pdf", "", "attachment; filename=\"rules.pdf\"", "application/pdf", 10)
        val manager = app.getSystemService(DownloadManager::class.java)
        val downloads = shadowOf(manager)
        assertEquals(1, downloads.requestCount)
        // Queries DownloadManager for the one enqueued request, reads its id from the first cursor
        // row and closes the cursor.
        val id = manager.query(DownloadManager.Query()).run { moveToFirst(); getLong(getColumnIndex(DownloadManager.COLUMN_ID)).also { close() } }
        // The request's destination must end in the file name taken from the content disposition.
        assertEquals("rules.pdf", shadowOf(downloads.getRequest(id)).destination.lastPathSegment)
        // Marks the request successful and then broadcasts ACTION_DOWNLOAD_COMPLETE with its id;
        // the next started activity must be the downloads view.
        shadowOf(downloads.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, nextStarted().action)
    }

    @Test
    fun phoneModuleAsksForTheCallPermissionThenCalls() {
        val app = RuntimeEnvironment.getApplication()
        val dialer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "dialer"; name = "Dialer" } }
        // A dialer is registered only for ACTION_CALL with this exact tel: URI, so the call intent
        // the app starts has to carry that number.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CALL, Uri.parse("tel:5550199")), dialer)
        val home = launch<HomeActivity>(signIn())
        val list = dashboard(home)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Call the concierge" in texts(it) }.performClick()
        // The tap requests only CALL_PHONE, with request code 1. The test then grants it in the
        // shadow application and calls onRequestPermissionsResult itself to deliver the answer.
        val asked = shadowOf(home).lastRequestedPermission
        assertEquals(1 to listOf(Manifest.permission.CALL_PHONE), asked.requestCode to asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        home.onRequestPermissionsResult(1, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("tel:5550199", nextStarted().data.toString())
    }

    @Test
    fun residentIdOpensThroughTheGatewayThenOfflineFromItsStoredUrl() {
        val home = launch<HomeActivity>(signIn())
        val web = openModule(home, dashboard(home), "Resident ID")
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith(server.url() + "v2/global/mobileapp/MobileGateway.aspx?token="))
        // The WebView load carries an Authorization header whose bearer token must exist in the
        // server's AccessTokens collection.
        val auth = shadowOf(web).lastAdditionalHttpHeaders["Authorization"]!!
        assertTrue(auth, server.find("AccessTokens", "Token", auth.removePrefix("Bearer ")) != null)

        // A null active network makes the app see no connection: Resident ID still loads, from the
        // same URL it loaded online, while Amenity reservations shows the offline dialog instead.
        shadowOf(home.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        home.onBackPressed()
        assertEquals(url, shadowOf(openModule(home, dashboard(home), "Resident ID")).lastLoadedUrl)
        home.onBackPressed()
        (0 until dashboard(home).childCount).map { dashboard(home).getChildAt(it) }.first { "Amenity reservations" in texts(it) }.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val offline = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("You are offline.", shadowOf(offline).message.toString())
        // The negative button closes the offline dialog; the wait checks that DashboardFragment is
        // then the only visible fragment.
        offline.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { home.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName } == listOf("DashboardFragment") }
    }

    @Test
    fun pageMailLinksOpenTheMailAppAndUploadsPickAFile() {
        val app = RuntimeEnvironment.getApplication()
        val other = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other"; name = "Other" } }
        // Registers a handler for the mailto intent and for GET_CONTENT with any type, so both
        // intents the web view triggers can be started.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:desk@quay.example")), other)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), other)
        val home = launch<HomeActivity>(signIn())
        val web = openModule(home, dashboard(home))

        // shouldOverrideUrlLoading returns true for a mailto link, meaning the app handles it by
        // starting the mail intent instead of loading it in the page.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mailto:desk@quay.example"))
        assertEquals("mailto:desk@quay.example", nextStarted().data.toString())
        var picked: List<Uri>? = null
        // A minimal FileChooserParams: open mode, any type, no capture, no title and no file name
        // hint.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        // onShowFileChooser returns true once the app takes the callback. The app starts
        // GET_CONTENT for a result, and the URI in that result must come back through the callback
        // into picked.
        assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, { picked = it.toList() }, params))
        val chooser = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
        shadowOf(home).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/lease.pdf")))
        assertEquals(listOf(Uri.parse("content://files/lease.pdf")), picked)
    }
}

/** The dashboard's sync-status bar: progress, a failed sync with retry, then the last sync's date. */
class SyncBarTest : AppTest() {

    @Test
    fun failedSyncIsRetriedFromTheBar() {
        // Announcement a1's Text is replaced with a JSON object instead of a string, and the test
        // expects the sync to end in Sync failed with this record.
        val announcement = server.find("Announcements", "Id", "a1")!!
        announcement.add("Text", JsonObject())
        val home = launch<HomeActivity>(signIn())
        val info = { home.window.decorView.findViewById<TextView>(R.id.syncInfoView) }
        // The progress view is awaited first, and online() is called only after it shows; the
        // failure is awaited after that.
        waitUntil { home.window.decorView.findViewById<View>(R.id.syncProgressView)?.visibility == View.VISIBLE }

        online()
        waitUntil { info()?.isShown == true && info().text.toString() == "Sync failed" }
        val retry = home.window.decorView.findViewById<Button>(R.id.actionButton)
        assertEquals("Retry", retry.text.toString())
        // The text is restored to a plain string before Retry, so the repeated sync can finish and
        // the bar turns to its Last sync date.
        announcement.addProperty("Text", "The pool reopens on Monday.")
        retry.performClick()
        waitUntil { info().text.startsWith("Last sync: ") }
    }
}

/** J9 the count of open repair requests on their module, and the modules' section folds. */
class DashboardSectionsTest : AppTest() {

    @Test
    fun openRequestsAreCountedAndTheModulesFold() {
        val request = """{"Id": "950", "BuildingId": "1", "CategoryId": "11", "Description": "The tap drips.", "StatusDescription": 1}"""
        val home = launch<HomeActivity>(signIn())
        // Writes the open repair request straight into the app's default Realm, parsed by Gson
        // into ServiceRequest, without going through the server; the dashboard's module then
        // counts it as 1 open.
        io.realm.Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.copyToRealm(com.google.gson.Gson().fromJson(request, com.welravia.mainapp.requests.model.ServiceRequest::class.java)) } }
        val list = dashboard(home)
        // Each call lays the list out again before reading texts, so rows added or removed by
        // folding are bound before they are checked.
        val shown = { list.measure(0, 0); list.layout(0, 0, 1080, 5000); texts(list) }
        waitUntil { "1 open" in shown() }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.sectionName)?.text == "My building" }.performClick()
        // Tapping the My building header folds the section: its Repair requests module disappears,
        // while the building's name row stays.
        waitUntil { "Repair requests" !in shown() && "Clancy Quay" in shown() }
    }
}

/** J9 the server's announcements and upcoming events: their sections fold and unfold, and Refresh brings the server's news. */
class DashboardNewsTest : AppTest() {

    @Test
    fun announcementsAndEventsFoldAndRefreshBringsANewAnnouncement() {
        val home = launch<HomeActivity>(signIn())
        online()
        val list = dashboard(home)
        val shown = { list.measure(0, 0); list.layout(0, 0, 1080, 5000); texts(list) }
        // Finds the bound row whose sectionName equals name; it relies on a preceding shown() call
        // to have laid the rows out.
        val header = { name: String -> (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.sectionName)?.text == name } }
        val synced = { home.window.decorView.findViewById<TextView>(R.id.syncInfoView)?.text?.startsWith("Last sync: ") == true }
        // Waits up to 20 for a finished sync, with the announcement and both events bound in the
        // list.
        waitUntil(20) { synced() && shown().containsAll(listOf("The pool reopens on Monday.", "Rooftop barbecue", "Lobby art week")) }
        header("Announcements").performClick()
        header("Upcoming events").performClick()
        // With both sections folded, their items are hidden while the modules below them stay
        // listed.
        waitUntil { shown().let { "The pool reopens on Monday." !in it && "Rooftop barbecue" !in it && "Amenity reservations" in it } }
        header("Announcements").performClick()
        // Unfolding Announcements alone brings its text back, while Upcoming events stays folded.
        waitUntil { shown().let { "The pool reopens on Monday." in it && "Rooftop barbecue" !in it } }

        // The new announcement exists only on the server, so it can appear in the list only after
        // the refresh action syncs again.
        server.collection("Announcements").add(com.google.gson.JsonParser.parseString(
            """{"Id": "a3", "BuildingId": "1", "Text": "The gym has new bikes.", "Style": "Normal"}"""))
        home.pressAction(R.id.action_refresh)
        waitUntil(20) { "The gym has new bikes." in shown() }
    }
}
