package com.welravia.mainapp.profile

import android.widget.EditText
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.ChangePasswordFragment
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem

/** Alone in its class (its own JVM): the app goes on with the new password after the test restores the old one. */
class ChangePasswordTest : AppTest() {
    @Test
    fun passwordChangeReachesTheServer() {
        val home = launch<HomeActivity>(signIn())
        home.openChangePassword()
        var change: ChangePasswordFragment? = null
        waitUntil { change = home.supportFragmentManager.fragments.filterIsInstance<ChangePasswordFragment>().firstOrNull(); change != null }
        change!!.requireView().findViewById<EditText>(R.id.currentPasswordEditText).setText("quay-resident-1")
        change!!.requireView().findViewById<EditText>(R.id.newPasswordEditText).setText("quay-resident-9")
        change!!.requireView().findViewById<EditText>(R.id.confirmNewPasswordEditText).setText("quay-resident-9")
        change!!.onOptionsItemSelected(RoboMenuItem(R.id.menu_item_save))
        val user = server.find("Users", "UserName", "resident")!!
        try {
            waitUntil { user.get("Password").asString == "quay-resident-9" }
            waitUntil { home.supportFragmentManager.fragments.none { it is ChangePasswordFragment } }
        } finally {
            user.addProperty("Password", "quay-resident-1")
        }
    }
}
