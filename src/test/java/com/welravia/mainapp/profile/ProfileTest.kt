package com.welravia.mainapp.profile

import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.ChangePasswordFragment
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.ProfileTabsFragment
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.SendUserFeedbackFragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationDialogFragment
import com.welravia.mainapp.login.view.viewcontrollers.activities.LoginActivity
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.LoginAndPasswordFragment
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.ProfileFragment
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import com.welravia.mainapp.unitlookup.model.UpdateOccupantWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import android.widget.Button
import com.welravia.mainapp.profile.view.viewcontrollers.activities.ProfilePickerActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem

class ProfileTest : AppTest() {

    private fun home(): HomeActivity = launch<HomeActivity>(signIn()).also { waitUntil { UnitLookupRepository.getCurrentOccupant() != null } }

    private inline fun <reified T : Fragment> FragmentActivity.fragment(): T {
        var found: T? = null
        waitUntil { found = supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); found != null }
        return found!!
    }

    private inline fun <reified T : Fragment> Fragment.child(): T {
        var found: T? = null
        waitUntil { found = childFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); found != null }
        return found!!
    }

    /** The row of [list] that shows [text] (laid out as the screen would). */
    private fun row(list: RecyclerView, text: String): View {
        var row: View? = null
        waitUntil {
            list.measure(0, 0); list.layout(0, 0, 1000, 5000)
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { hasText(it, text) }
            row != null
        }
        return row!!
    }

    private fun hasText(view: View, text: String) = withText(view, text) != null

    private fun openProfile(home: HomeActivity): ProfileTabsFragment {
        home.openMyProfile("My profile", true)
        return home.fragment()
    }

    @Test
    fun invalidEmailIsRefusedAndBackDiscardsTheEdit() {
        val home = home()
        val profile = openProfile(home).child<ProfileFragment>()
        profile.onOptionsItemSelected(RoboMenuItem(R.id.edit))
        val list = profile.requireView().findViewById<RecyclerView>(R.id.profileRecyclerView)
        val title = home.getString(R.string.my_profile_email)
        val before = row(list, title).findViewById<EditText>(R.id.infoEditText).text.toString()
        row(list, title).findViewById<EditText>(R.id.infoEditText).setText("not an address")
        profile.onOptionsItemSelected(RoboMenuItem(R.id.save))
        waitUntil { profile.parentFragmentManager.findFragmentByTag(MessageDialogFragment.tag) != null }
        assertTrue(profile.handleBackPressed())
        waitUntil { row(list, title).findViewById<EditText>(R.id.infoEditText).text.toString() == before }
    }

    @Test
    fun logoutFromTheProfileReturnsToLogin() {
        val home = home()
        val profile = openProfile(home).child<ProfileFragment>()
        val list = profile.requireView().findViewById<RecyclerView>(R.id.profileRecyclerView)
        row(list, home.getString(R.string.my_profile_logout)).performClick()
        var dialog: ConfirmationDialogFragment? = null
        waitUntil { dialog = profile.parentFragmentManager.findFragmentByTag(ConfirmationDialogFragment.TAG) as ConfirmationDialogFragment?; dialog?.dialog != null }
        (dialog!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun loginTabShowsTheLoginAndOpensPasswordChange() {
        val home = home()
        val tabs = openProfile(home)
        tabs.requireView().findViewById<ViewPager>(R.id.fragmentPager).currentItem = 1
        val login = tabs.child<LoginAndPasswordFragment>()
        val list = login.requireView().findViewById<RecyclerView>(R.id.loginAndPasswordRecyclerView)
        row(list, UnitLookupRepository.getCurrentOccupant()!!.email!!)
        row(list, home.getString(R.string.login_and_password_change_password)).performClick()
        home.fragment<ChangePasswordFragment>()
    }

    /** Signs in to a building that keeps phone numbers in international form; opens the profile for editing. */
    private fun editPhones(body: (HomeActivity, ProfileFragment, RecyclerView) -> Unit) {
        val building = server.find("Buildings", "remoteId", "1")!!
        building.addProperty("useInternationalPhoneFormat", true)
        try {
            val home = home()
            // The building's phone types and country codes, as the building-units sync stores them
            val types = UnitLookupRepository.fetchPhoneNumberTypes().blockingGet()
            val codes = UnitLookupRepository.fetchPhoneCountryCodes().blockingGet()
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                UnitLookupRepository.syncPhoneNumberTypes(types, it); UnitLookupRepository.syncPhoneCountryCodes(codes, it)
            } }
            val profile = openProfile(home).child<ProfileFragment>()
            profile.onOptionsItemSelected(RoboMenuItem(R.id.edit))
            val list = profile.requireView().findViewById<RecyclerView>(R.id.profileRecyclerView)
            val add = home.getString(R.string.my_profile_add_phone_number)
            withText(row(list, add), add)!!.performClick()
            waitUntil { list.measure(0, 0); list.layout(0, 0, 1000, 5000); list.findViewById<Button?>(R.id.phoneType) != null }
            body(home, profile, list)
        } finally {
            building.remove("useInternationalPhoneFormat")
        }
    }

    private fun withText(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun addedPhoneNumberIsSavedToTheServer() = editPhones { home, profile, list ->
        list.findViewById<EditText>(R.id.phoneAreaCode).setText("21")
        list.findViewById<EditText>(R.id.phoneNumber).setText("555-0123")
        profile.onOptionsItemSelected(RoboMenuItem(R.id.save))
        waitUntil { WorkManager.getInstance(home).getWorkInfosByTag(UpdateOccupantWorker.tag).get().any { it.state == WorkInfo.State.ENQUEUED } }
        val occupant = server.find("Occupants", "UserName", "resident")!!
        try {
            UnitLookupRepository.pushOccupantUpdates().blockingGet()
            val number = occupant.getAsJsonArray("PhoneNumbers").single().asJsonObject
            assertEquals("555-0123", number.get("PhoneNumber").asString)
            assertEquals("21", number.get("AreaCode").asString)
        } finally {
            occupant.remove("PhoneNumbers")
        }
    }

    @Test
    fun pickersSetTheNumbersTypeAndCountryCode() = editPhones { home, _, list ->
        assertEquals("Mobile", list.findViewById<Button>(R.id.phoneType).text.toString())
        list.findViewById<Button>(R.id.phoneType).performClick()
        pick("Home")
        waitUntil { list.findViewById<Button>(R.id.phoneType).text.toString() == "Home" }
        list.findViewById<Button>(R.id.phoneCountryCode).performClick()
        pick("+44 United Kingdom")
        waitUntil { list.findViewById<Button>(R.id.phoneCountryCode).text.toString() == "+44" }
    }

    /** Picks [name] on the picker screen that the profile opened; the picker then closes. */
    private fun pick(name: String) {
        val picker = launch<ProfilePickerActivity>(nextStarted())
        var list: RecyclerView? = null
        waitUntil { list = picker.findViewById(R.id.recyclerView); list != null }
        row(list!!, name).performClick()
        waitUntil { picker.isFinishing }
    }

    @Test
    fun profileShowsItsTwoTabs() {
        val home = home()
        home.openMyProfile("My profile", true)
        val tabs = home.fragment<ProfileTabsFragment>()
        val pager = tabs.requireView().findViewById<ViewPager>(R.id.fragmentPager)
        assertEquals(listOf(home.getString(R.string.my_profile_tab_title), home.getString(R.string.login_and_password_title)),
            (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
    }

    @Test
    fun feedbackRowOpensTheFeedbackScreen() {
        val home = home()
        val profile = openProfile(home).child<ProfileFragment>()
        val list = profile.requireView().findViewById<RecyclerView>(R.id.profileRecyclerView)
        row(list, home.getString(R.string.my_profile_send_feedback)).performClick()
        home.fragment<SendUserFeedbackFragment>()
    }

    @Test
    fun feedbackReachesTheServer() {
        val home = home()
        home.openSendUserFeedback()
        val feedback = home.fragment<SendUserFeedbackFragment>()
        feedback.requireView().findViewById<EditText>(R.id.feedback).setText("The lift is slow.")
        feedback.requireView().findViewById<EditText>(R.id.contactEmail).setText("rita@example.com")
        feedback.onOptionsItemSelected(RoboMenuItem(R.id.menu_item_save))
        waitUntil { server.find("Feedback", "Comment", "The lift is slow.") != null }
        assertEquals("rita@example.com", server.find("Feedback", "Comment", "The lift is slow.")!!.get("FeedbackEmail").asString)
    }
}

/** Home's profile, once the signed-in occupant is stored. */
private fun AppTest.openProfile(): ProfileFragment {
    val home = launch<HomeActivity>(signIn())
    waitUntil { UnitLookupRepository.getCurrentOccupant() != null }
    home.openMyProfile("My profile", true)
    var profile: ProfileFragment? = null
    waitUntil { profile = home.supportFragmentManager.fragments.filterIsInstance<ProfileTabsFragment>().firstOrNull()
        ?.childFragmentManager?.fragments?.filterIsInstance<ProfileFragment>()?.firstOrNull(); profile?.view != null }
    return profile!!
}

/** Its own class, so its own JVM: it changes the occupant that the server holds and sends at each sign-in. */
class ProfileEditTest : AppTest() {
    private fun row(list: RecyclerView, title: String): EditText {
        var field: EditText? = null
        waitUntil {
            list.measure(0, 0); list.layout(0, 0, 1000, 5000)
            field = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView?>(R.id.infoTitle)?.text?.toString() == title }
                ?.findViewById(R.id.infoEditText)
            field != null
        }
        return field!!
    }

    @Test
    fun profileEditIsSavedToTheServer() {
        val profile = openProfile()
        val home = profile.requireActivity()
        profile.onOptionsItemSelected(RoboMenuItem(R.id.edit))
        val list = profile.requireView().findViewById<RecyclerView>(R.id.profileRecyclerView)
        row(list, home.getString(R.string.my_profile_email)).setText("rita.byrne@example.com")
        row(list, home.getString(R.string.my_profile_emergency_contact_info)).setText("Sam Byrne, 555-0199")
        profile.onOptionsItemSelected(RoboMenuItem(R.id.save))
        // Sent by the occupant upload worker once the device is online
        online()
        val occupant = server.find("Occupants", "UserName", "resident")!!
        waitUntil(20) { occupant.get("EmailAddress").asString == "rita.byrne@example.com" }
        assertEquals("Sam Byrne, 555-0199", occupant.get("EmergencyContactInfo").asString)
    }
}

/** Its own class: it sets the occupant's photo that the server holds. */
class ProfilePhotoTest : AppTest() {
    @Test
    fun pickedPhotoIsSentToTheServer() {
        val profile = openProfile()
        val photo = java.io.File.createTempFile("photo", ".jpg")
        photo.outputStream().use { android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        profile.onFilePicked(photo.path)
        // Sent by the photo upload worker once the device is online
        online()
        waitUntil(20) { server.find("Occupants", "UserName", "resident")!!.has("Photo") }
        val sent = server.find("Occupants", "UserName", "resident")!!.getAsJsonObject("Photo")
        // The photo's bytes as a JPEG
        assertEquals(listOf(0xFF, 0xD8), sent.getAsJsonArray("Image").take(2).map { it.asInt })
    }
}

/** Play Services as on a phone that has them (the Robolectric host has none). */
@org.robolectric.annotation.Implements(com.google.android.gms.common.GoogleApiAvailability::class)
class PlayServicesPresent {
    @org.robolectric.annotation.Implementation
    fun isGooglePlayServicesAvailable(context: android.content.Context): Int = com.google.android.gms.common.ConnectionResult.SUCCESS
}

/** Its own class: it registers the device for push notifications at the server. */
@org.robolectric.annotation.Config(shadows = [PlayServicesPresent::class])
class ProfilePushTest : AppTest() {
    @Test
    fun pushToggleRegistersTheDeviceAndTurnsItOff() {
        val home = launch<HomeActivity>(signIn())
        // The building is in the push beta, as the beta sync stores it
        com.welravia.mainapp.core.model.ModelManager.INSTANCE.setNotificationsInBeta(true)
        waitUntil { com.welravia.mainapp.core.model.ModelManager.INSTANCE.pushBetaStorage.load() == true }
        home.openMyProfile("My profile", true)
        var profile: ProfileFragment? = null
        waitUntil { profile = home.supportFragmentManager.fragments.filterIsInstance<ProfileTabsFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<ProfileFragment>()?.firstOrNull(); profile?.view != null }
        val list = profile!!.requireView().findViewById<RecyclerView>(R.id.profileRecyclerView)
        fun toggle(on: Boolean): android.widget.CompoundButton {
            var found: android.widget.CompoundButton? = null
            waitUntil { list.measure(0, 0); list.layout(0, 0, 1000, 5000); found = list.findViewById(R.id.pushToggle); found?.isChecked == on }
            return found!!
        }
        toggle(false).performClick()
        waitUntil { server.collection("DeviceRegistrations").size() == 1 }
        val registration = server.collection("DeviceRegistrations")[0].asJsonObject
        assertEquals("1", registration.get("propertyId").asString)
        // Once stored, turning it off updates the same registration
        toggle(true).performClick()
        waitUntil { !registration.get("isEnabled").asBoolean }
        assertEquals(1, server.collection("DeviceRegistrations").size())
    }
}
