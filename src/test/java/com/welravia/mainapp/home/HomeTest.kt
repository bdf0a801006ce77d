package com.welravia.mainapp.home

import android.view.View
import android.widget.TextView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItem
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationView
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J8 Home's shell and navigation, J12 the update dialog. */
class HomeTest : AppTest() {

    private fun shown(home: HomeActivity) = home.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName }

    private fun tap(home: HomeActivity, item: BottomNavigationMenuItem) {
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).findViewWithTag<View>(item).performClick()
    }

    @Test
    fun bottomItemsOpenTheirScreens() {
        val home = launch<HomeActivity>(signIn())
        waitUntil { "DashboardFragment" in shown(home) }
        tap(home, BottomNavigationMenuItem.CONTACTS)
        waitUntil { "BuildingContactsFragment" in shown(home) }
        tap(home, BottomNavigationMenuItem.REPAIR_REQUESTS)
        waitUntil { "RepairRequestsFragment" in shown(home) }
        tap(home, BottomNavigationMenuItem.PROFILE)
        waitUntil { "ProfileTabsFragment" in shown(home) }
        tap(home, BottomNavigationMenuItem.HOME)
        waitUntil { "DashboardFragment" in shown(home) }
    }

    @Test
    fun newerVersionOffersTheUpdate() {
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
            server.find("AppVersions", "AppId", "49")!!.addProperty("VersionCode", 454)
        }
    }
}
