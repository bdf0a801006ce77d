/*
 * Checks the hub's toolbar unit switcher and its web sign-in flow. toggle() finds the first
 * CheckedTextView among the toolbar container's direct children, and pick() waits for the list
 * bottom sheet to appear before clicking an item in it. The sign-in test, run without cloud,
 * checks that the web view's client passes through URLs other than the redirect and handles the
 * localhost redirect itself, and then that logging out brings the web view back.
 */
package com.welravia.mainapp.sollarix

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckedTextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ListBottomSheetDialog
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixItemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HubTest : SmartHomeTest() {
    private fun toggle(home: HomeActivity) =
        home.findViewById<ViewGroup>(R.id.toolbarContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
            .filterIsInstance<CheckedTextView>().firstOrNull()

    private fun pick(home: HomeActivity, item: String) {
        // The bottom sheet may be added directly to the activity or as a child fragment, so both
        // levels are searched.
        waitUntil { home.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.any { it is ListBottomSheetDialog } }
        val dialog = fragment(home, ListBottomSheetDialog::class.java)!!
        viewWithText(dialog.requireView(), item)!!.performClick()
    }

    @Test
    fun hubShowsTheUnitAndSwitchesUnits() {
        val home = openHub()
        waitUntil { toggle(home)?.text == "Apt 101" }
        assertTrue(toggle(home)!!.isEnabled)
        toggle(home)?.performClick()
        pick(home, "Apt 102")
        waitUntil { toggle(home)?.text == "Apt 102" }
    }

    @Test
    fun oauthRedirectSignsInAndLogOutLeadsBackToLogin() {
        val home = openHub(cloud = false)
        waitUntil { fragment(home, SollarixItemFragment::class.java)?.view != null }
        val web = fragment(home, SollarixItemFragment::class.java)!!.requireView() as WebView
        val client = shadowOf(web).webViewClient
        // A URL other than the redirect returns false, which leaves its loading to the WebView.
        assertEquals(false, client.shouldOverrideUrlLoading(web, "https://elsewhere.test/?code=x"))
        // The localhost redirect with a code returns true, so the app handles the code itself.
        assertEquals(true, client.shouldOverrideUrlLoading(web, "http://localhost/oauth?code=app-code-1"))
        waitUntil { toggle(home)?.text == "Apt 101" && fragment(home, SollarixItemFragment::class.java) == null }
        // After sign-in no record in cloud_oauth_codes still holds this code.
        assertTrue(records("cloud_oauth_codes").none { it["code"].asString == "app-code-1" })

        home.pressAction(R.id.sollarix_more)
        pick(home, home.getString(R.string.sollarix_log_out))
        // After logging out, the web sign-in view is shown again.
        waitUntil { fragment(home, SollarixItemFragment::class.java)?.view != null }
    }
}
