/*
 * Robolectric tests of HomeActivity's shell: the bottom bar and its tabs, launcher shortcuts,
 * Get-Me-Home directions, the update and read-only dialogs, and doors that the sync stores in
 * Realm and the quick-add menu opens. shown names the visible fragments so each navigation step
 * can be awaited. declaredShortcuts reads the launcher's shortcuts XML into intents. tapDoor is a
 * shared path that waits for the stored doors, opens the menu and taps one. Tests change the
 * server's records before launching. Where another app must receive an intent, they register a
 * ResolveInfo for it with Robolectric's package manager.
 */
package com.welravia.mainapp.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.google.gson.JsonObject
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItem
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItemView
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationView
import com.welravia.mainapp.home.model.RealmAccessPoint
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.servicesandoffers.dialogMessage
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.xmlpull.v1.XmlPullParser
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J8 Home's shell, navigation and Get-Me-Home, J12 the update dialog. */
class HomeTest : AppTest() {

    /**
     * Simple class names of the currently visible fragments, so a tab switch can be checked by the
     * expected name appearing in the list.
     */
    private fun shown(home: HomeActivity) = home.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName }

    @Test
    fun bottomItemsOpenTheirScreens() {
        val home = launch<HomeActivity>(signIn())
        waitUntil { "DashboardFragment" in shown(home) }
        // The bar's items, left to right: none overlaps the next, and each one's icon and title keep apart from the next one's
        val items = home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).all<BottomNavigationMenuItemView>().sortedBy { it.x }
        // The bar holds exactly four items; sorting by x lets zipWithNext compare each item with
        // its right-hand neighbour.
        assertEquals(4, items.size)
        items.zipWithNext().forEach { (item, next) ->
            assertTrue(item.right <= next.left && item.right - item.paddingRight < next.left + next.paddingLeft)
        }
        home.tapTab(BottomNavigationMenuItem.CONTACTS)
        waitUntil { "BuildingContactsFragment" in shown(home) }
        home.tapTab(BottomNavigationMenuItem.REPAIR_REQUESTS)
        waitUntil { "RepairRequestsFragment" in shown(home) }
        home.tapTab(BottomNavigationMenuItem.PROFILE)
        waitUntil { "ProfileTabsFragment" in shown(home) }
        home.tapTab(BottomNavigationMenuItem.HOME)
        waitUntil { "DashboardFragment" in shown(home) }
    }

    /** The shortcuts that the launcher activity's meta-data declares, by id, each as the launcher's intent. */
    private fun declaredShortcuts(): Map<String, Intent> {
        val app = RuntimeEnvironment.getApplication()
        // Resolves the launcher activity from the package's launch intent and loads its meta-data,
        // which holds the resource id of the android.app.shortcuts XML.
        val launcher = app.packageManager.getActivityInfo(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!,
            PackageManager.GET_META_DATA)
        val androidNamespace = "http://schemas.android.com/apk/res/android"
        val parser = app.resources.getXml(launcher.metaData.getInt("android.app.shortcuts"))
        val shortcuts = LinkedHashMap<String, Intent>()
        // id holds the shortcutId of the most recent shortcut tag, so the intent and extra tags
        // that follow inside it attach to that shortcut; an extra before any intent would fail on
        // the !!.
        var id = ""
        // Walks the XML events to the end of the document and acts only on start tags.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // A shortcut tag sets the current id. An intent tag builds the intent from action,
            // targetPackage and targetClass. An extra tag adds an int extra, or -1 when the value
            // isn't an int.
            when (parser.name) {
                "shortcut" -> id = parser.getAttributeValue(androidNamespace, "shortcutId")
                "intent" -> shortcuts[id] = Intent(parser.getAttributeValue(androidNamespace, "action"))
                    .setClassName(parser.getAttributeValue(androidNamespace, "targetPackage"), parser.getAttributeValue(androidNamespace, "targetClass"))
                "extra" -> shortcuts[id]!!.putExtra(parser.getAttributeValue(androidNamespace, "name"), parser.getAttributeIntValue(androidNamespace, "value", -1))
            }
        }
        return shortcuts
    }

    @Test
    fun getMeHomeAsksForTheLocationThenOpensMapsToTheBuilding() {
        val app = RuntimeEnvironment.getApplication()
        // The expected directions URL: saddr is the device's last known location set below, and
        // daddr is the building's coordinates.
        val url = "https://maps.google.com/maps?saddr=43.64,-79.39&daddr=43.65,-79.38"
        val maps = android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "maps"; name = "Maps" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)), maps)
        val home = launch<HomeActivity>(signIn())
        val cards: com.welravia.mainapp.cards.actions.CardActionsListener = home
        // HomeActivity is called through its CardActionsListener interface, the way a card would
        // call it.
        cards.getMeHome(com.welravia.mainapp.buildings.model.Building(latitude = "43.65", longitude = "-79.38"))
        val asked = shadowOf(home).lastRequestedPermission
        val location = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Get-Me-Home asks for fine and coarse location together, with request code 2.
        assertEquals(2 to location, asked.requestCode to asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*location.toTypedArray())
        // The last known GPS fix supplies the start point 43.64,-79.39 that appears in the
        // expected URL.
        shadowOf(home.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 43.64; longitude = -79.39 })
        // Once both grants are delivered, the app reads the location and starts the maps intent.
        home.onRequestPermissionsResult(2, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(url, nextStarted().data.toString())
    }

    @Test
    fun newerVersionOffersTheUpdate() {
        // Raising app 49's VersionCode to 500 and its Version to 3.6.0 on the server makes it
        // report a newer build, so the dialog names 3.6.0.
        server.find("AppVersions", "AppId", "49")!!.addProperty("VersionCode", 500)
        server.find("AppVersions", "AppId", "49")!!.addProperty("Version", "3.6.0")
        try {
            val app = RuntimeEnvironment.getApplication()
            val storeApp = android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "store"; name = "Store" } }
            shadowOf(app.packageManager).addResolveInfoForIntent(
                android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + app.packageName)), storeApp)
            launch<HomeActivity>(signIn())
            waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.contains("3.6.0") == true }
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            val store = nextStarted()
            assertTrue(store.data.toString(), store.data.toString().contains("com.welravia.clancyquay"))
        } finally {
            // Runs even when an assertion fails, putting VersionCode back to 454 so later tests in
            // this class don't get the update offer.
            server.find("AppVersions", "AppId", "49")!!.addProperty("VersionCode", 454)
        }
    }

    @Test
    fun shortcutsOpenTheirScreensAndASavedPostingIsConfirmed() {
        // Signs in without launching; each shortcut intent then launches HomeActivity directly,
        // and the amenity shortcut lands on the web view.
        signIn()
        val shortcuts = declaredShortcuts()
        val amenities = launch<HomeActivity>(shortcuts.getValue("reserve_an_amenity_id"))
        waitUntil { "WebViewFragment" in shown(amenities) }
        val started = listOf("submit_a_front_desk_instruction_id", "submit_a_repair_request_id", "add_bulletin_board_posting_id")
            .map { launch<HomeActivity>(shortcuts.getValue(it)) to nextStarted() }
        assertEquals(listOf("FrontDeskInstructionActivity", "RepairRequestFormActivity", "BulletinBoardPostingActivity"),
            started.map { it.second.component!!.className.substringAfterLast('.') })
        val (home, posting) = started[2]
        // Giving RESULT_OK back to the Home that started the posting form is what shows the saved
        // snackbar.
        shadowOf(home).receiveResult(posting, android.app.Activity.RESULT_OK, null)
        waitUntil { home.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() == "Your posting was saved" }
    }
}

/** J8 a read-only resident sees the staff message first, then J12's update offer, whose link falls back to the web store. */
class StaffMessageTest : AppTest() {

    @Test
    fun staffMessageComesBeforeTheUpdateWhichFallsBackToTheWebStore() {
        // The resident is marked read-only and the server's version is made newer, so both dialogs
        // are due at launch.
        server.find("Occupants", "UserName", "resident")!!.addProperty("IsReadOnly", true)
        server.find("AppVersions", "AppId", "49")!!.addProperty("VersionCode", 500)
        val app = RuntimeEnvironment.getApplication()
        val web = android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName)
        val browser = android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(android.content.Intent(android.content.Intent.ACTION_VIEW, web), browser)
        launch<HomeActivity>(signIn())
        // Text of the latest AlertDialog while it is showing, or null otherwise, so each wait sees
        // only the dialog that is on screen.
        val message = { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        waitUntil { message() == "Your access is read-only." }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The second dialog is the update offer naming 3.5.5, and it shows only after the staff
        // message is confirmed.
        waitUntil { message()?.contains("3.5.5") == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(web, nextStarted().data)
    }
}

/** J11's cache rule: a new sync keeps a known door's local id, takes its new name and drops a door the server no longer lists. */
class AccessPointSyncTest : AppTest() {

    @Test
    fun resyncMergesTheDoorsByTheirServerId() {
        val home = launch<HomeActivity>(signIn())
        online()
        // Reads every stored RealmAccessPoint, keyed by userName and mapped to its sessionToken
        // and name; the keys are matched against the server's door ids.
        val stored = { Realm.getDefaultInstance().use { r -> r.where(RealmAccessPoint::class.java).findAll().associate { it.userName to (it.sessionToken to it.name) } } }
        waitUntil { stored().size == 2 }
        val localId = stored()["door-1"]!!.first
        // Removes door-2 and renames door-1 on the server, then refreshes; only door-1 may remain,
        // with its earlier sessionToken and the new name.
        server.collection("AccessPoints").remove(server.find("AccessPoints", "Id", "door-2"))
        server.find("AccessPoints", "Id", "door-1")!!.addProperty("Name", "Front door")
        home.pressAction(R.id.action_refresh)
        waitUntil { stored().keys == setOf("door-1") }
        assertEquals(localId to "Front door", stored()["door-1"])
    }
}

/** Signs in, opens the quick-add menu's doors once the sync stored [stored] of them, and taps the door named [name]. */
fun AppTest.tapDoor(name: String, stored: Long = 2): HomeActivity {
    val home = launch<HomeActivity>(signIn())
    online()
    val bar = home.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
    // The menu lists doors from Realm, so the wait needs exactly stored rows before the bar's
    // first child opens it.
    waitUntil { Realm.getDefaultInstance().use { it.where(RealmAccessPoint::class.java).count() } == stored }
    bar.getChildAt(0).performClick()
    idle()
    // The access control entry only counts once its group is visible; the list is then laid out at
    // 1080 by 1000 so its rows are bound before one is searched for by accessPointName.
    waitUntil { home.findViewById<View>(R.id.accessControlGroup)?.visibility == View.VISIBLE }
    home.findViewById<View>(R.id.accessControl).performClick()
    idle()
    val doors = home.findViewById<RecyclerView>(R.id.accessPointsList)
    doors.measure(0, 0); doors.layout(0, 0, 1080, 1000)
    val door = (0 until doors.childCount).map { doors.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.accessPointName).text == name }
    door.performClick()
    return home
}

/**
 * Advances the main looper ten times by 200 ms, two seconds in all, so delayed work posted to the
 * main thread gets to run.
 */
private fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

/** J10 opening a door from the quick-add menu, among the doors that J11's sync stored. */
class DoorAccessTest : AppTest() {

    @Test
    fun accessPointOfTheQuickAddMenuOpensTheDoor() {
        val home = tapDoor("Garage gate")
        val bar = home.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The tap posts exactly one DoorOpening to the server, and its AccessPointId is door-2,
        // the id behind Garage gate.
        waitUntil { server.collection("DoorOpenings").size() == 1 }
        assertEquals("door-2", server.collection("DoorOpenings")[0].asJsonObject["AccessPointId"].asString)
        waitUntil { home.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() == "The door is open" }
        idle()
        // After the success snackbar and a further idle, the quick-add menu has closed.
        assertFalse(bar.isMenuOpen())
    }
}

/** A door that the server lists without its id can't be opened: the menu says so, and the app goes on. */
class DoorWithoutIdTest : AppTest() {

    @Test
    fun doorWithoutItsIdShowsTheUnknownError() {
        // A door with a Name and UserName but no Id makes three stored doors; tapping it shows
        // error_unknown and posts no DoorOpening.
        server.collection("AccessPoints").add(JsonObject().apply { addProperty("Name", "Side door"); addProperty("UserName", "resident") })
        val home = tapDoor("Side door", stored = 3)
        waitUntil { dialogMessage() == home.getString(R.string.error_unknown) }
        assertEquals(0, server.collection("DoorOpenings").size())
    }
}
