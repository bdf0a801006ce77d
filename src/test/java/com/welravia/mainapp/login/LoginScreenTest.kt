package com.welravia.mainapp.login

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.widget.TextView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.devsettings.viewcontrollers.DeveloperSettingsActivity
import com.welravia.mainapp.login.view.viewcontrollers.activities.LoginActivity
import com.welravia.mainapp.login.view.viewcontrollers.activities.ResetPasswordActivity
import com.welravia.mainapp.webview.view.viewcontrollers.activities.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** J3: the login screen's copyright, version, logo, links, feedback e-mail, forgot-login and developer settings. */
class LoginScreenTest : AppTest() {

    @Test
    fun extrasShowAndOpenTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        val mail = ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "mail"; name = "Mail" } }
        // Registers one activity that answers ACTION_SEND with type message/rfc822. Only its
        // presence matters, not the package or class names given here.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(login.findViewById<TextView>(R.id.copyright).text.contains(Calendar.getInstance().get(Calendar.YEAR).toString()))
        assertEquals("Version 3.5.5 (454)", login.findViewById<TextView>(R.id.version).text.toString())
        assertEquals(android.view.View.VISIBLE, login.findViewById<android.view.View>(R.id.logoViewPager).visibility)

        login.findViewById<TextView>(R.id.policyButton).performClick()
        nextStarted().let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            // The policy URL only has to appear somewhere in the extras' string form; the key it
            // is stored under is not checked.
            assertTrue(it.extras.toString().contains(app.getString(R.string.privacy_policy_url)))
        }
        login.findViewById<TextView>(R.id.commentsButton).performClick()
        nextStarted().let {
            assertEquals(Intent.ACTION_SEND, it.action)
            // EXTRA_EMAIL holds an array of addresses, and only the first one is compared.
            assertEquals(app.getString(R.string.COMMENTS_EMAIL_ADDRESS), it.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        }
        login.findViewById<TextView>(R.id.forgotLogin).performClick()
        assertEquals(ResetPasswordActivity::class.java.name, nextStarted().component!!.className)
        // A long press on the version label, not a tap, opens developer settings.
        login.findViewById<TextView>(R.id.version).performLongClick()
        assertEquals(DeveloperSettingsActivity::class.java.name, nextStarted().component!!.className)
    }
}
