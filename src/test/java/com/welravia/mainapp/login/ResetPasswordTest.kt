/*
 * Covers the password reset flow against the test server: asking for a link by e-mail, saving a
 * new password through a link carrying the token, and the status screen shown after each.
 * saveNewPassword builds the activity from an ACTION_VIEW intent whose URI holds the token, fills
 * both fields and presses save. statusTitle waits for the status view before reading it. The token
 * is read back from the server's PasswordResets collection, so saving depends on the request step
 * having stored it.
 */
package com.welravia.mainapp.login

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.login.view.viewcontrollers.activities.LoginActivity
import com.welravia.mainapp.login.view.viewcontrollers.activities.ResetPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** J5-J7: asking for a reset link, setting a new password with its token, and the status screen. */
class ResetPasswordTest : AppTest() {

    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun statusTitle(screen: ResetPasswordActivity): String {
        // The status title exists only once the request has produced a result; until then
        // findViewById returns null.
        waitUntil { screen.findViewById<TextView>(R.id.statusTitle) != null }
        return screen.findViewById<TextView>(R.id.statusTitle).text.toString()
    }

    /** Opens the reset link with this token and saves the two passwords. */
    private fun saveNewPassword(token: String, password: String, confirm: String): ResetPasswordActivity {
        // The token travels as the token query parameter of the link's URI.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.resident-portal.example/ResetPassword?token=$token"))
        val screen = Robolectric.buildActivity(ResetPasswordActivity::class.java, link).setup().get()
        screen.findViewById<TextView>(R.id.newPasswordEditText).text = password
        screen.findViewById<TextView>(R.id.confirmNewPasswordEditText).text = confirm
        screen.findViewById<android.view.View>(R.id.saveNewPassword).performClick()
        return screen
    }

    @Test
    fun resetLinkThenNewPasswordSignsIn() {
        val request = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        request.findViewById<TextView>(R.id.resetPasswordEditText).text = "resident@example.com"
        request.findViewById<android.view.View>(R.id.search).performClick()
        assertEquals(app.getString(R.string.reset_password_success_title), statusTitle(request))
        // The request stores a token under the resident's user name. If none was stored, find
        // returns null and the !! fails the test.
        val token = server.find("PasswordResets", "UserName", "resident")!!.get("Token").asString

        val save = saveNewPassword(token, "new-pass-1", "new-pass-1")
        assertEquals(app.getString(R.string.reset_password_success_title), statusTitle(save))
        assertEquals(app.getColor(R.color.reset_password_success_color), save.findViewById<TextView>(R.id.statusTitle).currentTextColor)
        // Reading the stored user confirms the new password reached the server, not just the
        // screen.
        assertEquals("new-pass-1", server.find("Users", "UserName", "resident")!!.get("Password").asString)

        // J7: back to sign-in opens the login screen in a new task
        save.findViewById<android.view.View>(R.id.backToLoginPage).performClick()
        val next = nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // FLAG_ACTIVITY_NEW_TASK is one bit among the flags, so it is masked out rather than
        // compared for equality.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // a used link fails, in the failure colour
        val again = saveNewPassword(token, "new-pass-2", "new-pass-2")
        assertEquals(app.getString(R.string.reset_password_failed_title), statusTitle(again))
        assertEquals(app.getColor(R.color.reset_password_failure_color), again.findViewById<TextView>(R.id.statusTitle).currentTextColor)
        // The stored password is still the first one, so the reused token changed nothing.
        assertEquals("new-pass-1", server.find("Users", "UserName", "resident")!!.get("Password").asString)
    }

    @Test
    fun mismatchedPasswordsShowTheErrorAndSaveNothing() {
        val before = server.find("Users", "UserName", "resident")!!.get("Password").asString
        // The token "any" is arbitrary, because the mismatch between "one" and "two" must stop the
        // save on its own.
        val save = saveNewPassword("any", "one", "two")
        val confirm = save.findViewById<TextInputLayout>(R.id.confirmNewPasswordTextInputLayout)
        // The error appears asynchronously, so the test waits for it to be non-null before
        // comparing it.
        waitUntil { confirm.error != null }
        assertEquals(app.getString(R.string.reset_password_save_new_password_validation_error), confirm.error.toString())
        assertEquals(before, server.find("Users", "UserName", "resident")!!.get("Password").asString)
    }
}
