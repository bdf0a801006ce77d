/*
 * Shared helpers find shown TextViews by text, tap a view through its nearest clickable ancestor
 * and open Home online after sign-in. ContactsTest uses them to reach the contacts tab, filled
 * from the test server. One test checks that tapping a number, both on the list and on a contact's
 * detail screen, asks for CALL_PHONE and dials only once it is granted. The other checks that the
 * directions dialog opens a geo map, copies the address, or cancels without starting anything.
 * Fake dialer and maps activities are registered so that those intents resolve.
 */
package com.welravia.mainapp.contacts

import android.Manifest
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItem
import com.welravia.mainapp.contacts.view.viewcontrollers.activities.BuildingContactDetailsActivity
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The views under [root] (itself included) that are TextViews showing [text]. */
fun viewsWithText(root: View, text: String): List<TextView> = when {
    // Only shown views count, so a TextView with the same text inside a hidden parent is skipped.
    root is TextView && root.text?.toString() == text && root.isShown -> listOf(root)
    // A ViewGroup is searched even when hidden; the isShown check above then drops its TextViews.
    root is ViewGroup -> (0 until root.childCount).flatMap { viewsWithText(root.getChildAt(it), text) }
    else -> emptyList()
}

/** Taps the view, or the nearest of its parents that takes taps. */
fun View.tap() {
    var view = this
    // Climbs parents until one has a click listener. If none has, the cast of the top view's
    // parent to View throws, so the view must sit under a clickable ancestor.
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}

/** Signs in and opens Home online, as the app does after the sign-in. */
fun AppTest.openHome(): HomeActivity = launch<HomeActivity>(signIn()).also { online() }

class ContactsTest : AppTest() {

    private fun openContacts(): HomeActivity {
        val home = openHome()
        home.tapTab(BottomNavigationMenuItem.CONTACTS)
        // The wait passes once the list has loaded this contact from the server.
        waitUntil { viewsWithText(home.window.decorView, "Alex Concierge").isNotEmpty() }
        return home
    }

    /** Taps [number] on [host]: the call permission is asked for first, and the call placed once it is granted. */
    private fun callAfterPermission(host: android.app.Activity, number: TextView) {
        val app = RuntimeEnvironment.getApplication()
        // Denying first makes the app find the permission missing, so the tap must request it
        // rather than call.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE)
        number.performClick()
        val asked = shadowOf(host).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
        // No call before the answer
        assertNull(generateSequence { shadowOf(host).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CALL })
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // Delivers the grant the way the system would, with the same request code and permissions
        // the app asked for.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The call's data is tel: followed by the number exactly as shown.
        assertEquals("tel:" + number.text, shadowOf(host).nextStartedActivity.dataString)
    }

    @Test
    fun numbersAskForTheCallPermissionAndCallOnceItIsGranted() {
        val home = openContacts()
        // A dialer that accepts ACTION_CALL with tel data lets the call intent resolve.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .apply { addActivityIfNotPresent(ComponentName("dialer", "Dialer")) }
            .addIntentFilterForActivity(ComponentName("dialer", "Dialer"), IntentFilter(Intent.ACTION_CALL).apply { addDataScheme("tel"); addCategory(Intent.CATEGORY_DEFAULT) })
        // The building comes first, with its number
        callAfterPermission(home, home.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById(R.id.contactPhone))

        // The contact row is the parent of its name TextView; clicking it starts the detail
        // screen.
        val row = viewsWithText(home.window.decorView, "Alex Concierge").first().parent as View
        row.performClick()
        val intent = nextStarted()
        assertEquals(BuildingContactDetailsActivity::class.java.name, intent.component!!.className)
        val details = launch<BuildingContactDetailsActivity>(intent)
        waitUntil { details.findViewById<TextView>(R.id.contactName).text.toString() == "Alex Concierge" }
        val phone = details.findViewById<TextView>(R.id.contactPhone)
        assertTrue(phone.isShown)
        callAfterPermission(details, phone)
    }

    @Test
    fun directionsDialogOpensMapCopiesAndCancels() {
        val home = openContacts()
        // The building comes first, with its address
        val address = home.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<TextView>(R.id.contactAddress)
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(ComponentName("maps", "Maps"))
        pm.addIntentFilterForActivity(ComponentName("maps", "Maps"), IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo"); addCategory(Intent.CATEGORY_DEFAULT) })

        // Each call taps the address to reopen the dialog, waits for its fragment and returns the
        // requested button. This way each of the three actions starts from a fresh dialog.
        fun dialogButton(id: Int): View {
            address.performClick()
            waitUntil { home.supportFragmentManager.findFragmentByTag("DirectionDialogFragment") != null }
            val dialog = (home.supportFragmentManager.findFragmentByTag("DirectionDialogFragment") as DialogFragment).dialog!!
            return dialog.findViewById(id)
        }

        dialogButton(R.id.directionDialogOpenMap).performClick()
        val map = shadowOf(home).nextStartedActivity
        // geo:0,0?q= carries no coordinates, only the address as a search query.
        assertTrue(map.dataString!!.startsWith("geo:0,0?q="))
        // Each action also closes the dialog. Waiting for its fragment to go keeps the next reopen
        // from finding the old one.
        waitUntil { home.supportFragmentManager.findFragmentByTag("DirectionDialogFragment") == null }

        dialogButton(R.id.directionDialogCopyToClipboard).performClick()
        val clipboard = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(address.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        waitUntil { home.supportFragmentManager.findFragmentByTag("DirectionDialogFragment") == null }

        dialogButton(R.id.directionDialogCancel).performClick()
        waitUntil { home.supportFragmentManager.findFragmentByTag("DirectionDialogFragment") == null }
        // Cancel starts nothing: after the earlier read, the queue of started activities is empty.
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
