/*
 * Drives the change-password screen opened from Home and checks the password the server stores.
 * save() fills the three fields and presses Home's save action; home() and changePassword() are
 * helpers in the same package. The successful change restores the old password in a finally block,
 * because the server keeps the new one. The refused cases check the wrong-current-password dialog
 * and the mismatched-confirmation error, and that the stored password stays the same.
 */
package com.welravia.mainapp.profile

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.ChangePasswordFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Types the three passwords on the change-password screen and presses Save. */
private fun AppTest.save(home: HomeActivity, change: ChangePasswordFragment, current: String, new: String, confirm: String) {
    // Text is set directly on the EditTexts, so no key events are sent.
    change.requireView().findViewById<EditText>(R.id.currentPasswordEditText).setText(current)
    change.requireView().findViewById<EditText>(R.id.newPasswordEditText).setText(new)
    change.requireView().findViewById<EditText>(R.id.confirmNewPasswordEditText).setText(confirm)
    // Save is a menu action on Home, not a button inside the fragment.
    home.pressAction(R.id.menu_item_save)
}

/** Alone in its class (its own JVM): the app goes on with the new password after the test restores the old one. */
class ChangePasswordTest : AppTest() {
    @Test
    fun passwordChangeReachesTheServer() {
        val home = home()
        save(home, changePassword(home), "quay-resident-1", "quay-resident-9", "quay-resident-9")
        val user = server.find("Users", "UserName", "resident")!!
        try {
            // The server is updated asynchronously, so the test waits on the stored value rather
            // than asserting at once.
            waitUntil { user.get("Password").asString == "quay-resident-9" }
            // Success also removes the change-password fragment from Home's fragment manager.
            waitUntil { home.supportFragmentManager.fragments.none { it is ChangePasswordFragment } }
        } finally {
            // Runs even if a wait above fails, so the server's password never stays changed.
            user.addProperty("Password", "quay-resident-1")
        }
    }
}

/** Refused changes: the server keeps the password. */
class ChangePasswordRefusedTest : AppTest() {
    @Test
    fun wrongCurrentPasswordShowsItsMessageAndChangesNothing() {
        val home = home()
        val change = changePassword(home)
        save(home, change, "not-my-password", "quay-resident-9", "quay-resident-9")
        // Waits until the latest dialog shows a non-empty message.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.isNotEmpty() == true }
        assertEquals(home.getString(R.string.login_and_password_current_password_validation_error),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("quay-resident-1", server.find("Users", "UserName", "resident")!!.get("Password").asString)
        // After the refusal the change-password screen is still added.
        assertTrue(change.isAdded)
    }

    @Test
    fun differentConfirmationShowsItsValidationMessage() {
        val home = home()
        val change = changePassword(home)
        save(home, change, "quay-resident-1", "quay-resident-9", "quay-resident-8")
        val confirm = change.requireView().findViewById<TextInputLayout>(R.id.confirmNewPasswordTextInputLayout)
        // The message shows once its 200 ms animation ends
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); confirm.error != null }
        assertEquals(home.getString(R.string.login_and_password_confirm_new_password_validation_error), confirm.error.toString())
        // The server still holds the original password.
        assertEquals("quay-resident-1", server.find("Users", "UserName", "resident")!!.get("Password").asString)
    }
}
