package com.welravia.mainapp.profile

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.fcm.model.DeviceRegistrationRepository
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItem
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
import com.welravia.mainapp.login.view.viewcontrollers.activities.SplashActivity
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.LoginAndPasswordFragment
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.ProfileFragment
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import com.welravia.mainapp.unitlookup.model.UpdateOccupantWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.welravia.mainapp.core.model.SyncManager
import android.widget.Button
import com.welravia.mainapp.profile.view.viewcontrollers.activities.ProfilePickerActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Home, once the signed-in occupant is stored. */
internal fun AppTest.home(): HomeActivity = launch<HomeActivity>(signIn()).also { waitUntil { UnitLookupRepository.getCurrentOccupant() != null } }

/** The first fragment of type [T] that the activity shows, once there is one. */
internal inline fun <reified T : Fragment> AppTest.fragment(activity: FragmentActivity): T {
    var found: T? = null
    waitUntil { found = activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); found?.view != null }
    return found!!
}

/** The first child fragment of type [T], once there is one with its view. */
internal inline fun <reified T : Fragment> AppTest.child(parent: Fragment): T {
    var found: T? = null
    waitUntil { found = parent.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); found?.view != null }
    return found!!
}

/** Taps Profile on Home's bottom bar; the profile's tabs open. */
internal fun AppTest.profileTabs(home: HomeActivity): ProfileTabsFragment {
    home.tapTab(BottomNavigationMenuItem.PROFILE)
    return fragment(home)
}

/** The profile, opened from Home's bottom bar. */
internal fun AppTest.profile(home: HomeActivity): ProfileFragment = child(profileTabs(home))

/** Taps the profile's login tab. */
internal fun AppTest.loginTab(home: HomeActivity): LoginAndPasswordFragment {
    val tabs = profileTabs(home)
    tabs.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
    return child(tabs)
}

/** The change-password screen, opened from the login tab's row. */
internal fun AppTest.changePassword(home: HomeActivity): ChangePasswordFragment {
    val login = loginTab(home)
    row(login.requireView().findViewById(R.id.loginAndPasswordRecyclerView), home.getString(R.string.login_and_password_change_password)).performClick()
    return fragment(home)
}

/** The row of [list] that shows [text] (laid out as the screen would). */
internal fun AppTest.row(list: RecyclerView, text: String): View {
    var row: View? = null
    waitUntil {
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { withText(it, text) != null }
        row != null
    }
    return row!!
}

/** Syncs as the user does, online with Home's Refresh, and waits until the sync's work has finished. */
internal fun AppTest.syncOnce(home: HomeActivity) {
    online()
    home.pressAction(R.id.action_refresh)
    waitUntil(30) { WorkManager.getInstance(home).getWorkInfosForUniqueWork("sync").get().let { it.isNotEmpty() && it.all { work -> work.state.isFinished } } }
}

internal fun withText(view: View, text: String): View? = when (view) {
    is TextView -> view.takeIf { it.text.toString() == text }
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
    else -> null
}

private fun ProfileFragment.list(): RecyclerView = requireView().findViewById(R.id.profileRecyclerView)

class ProfileTest : AppTest() {

    @Test
    fun invalidEmailIsRefusedAndBackDiscardsTheEdit() {
        val home = home()
        val profile = profile(home)
        val list = profile.list()
        home.pressAction(R.id.edit)
        val title = home.getString(R.string.my_profile_email)
        val before = row(list, title).findViewById<EditText>(R.id.infoEditText).text.toString()
        row(list, title).findViewById<EditText>(R.id.infoEditText).setText("not an address")
        home.pressAction(R.id.save)
        waitUntil { profile.parentFragmentManager.findFragmentByTag(MessageDialogFragment.tag) != null }
        home.onBackPressed()
        waitUntil { row(list, title).findViewById<EditText>(R.id.infoEditText).text.toString() == before }
    }

    @Test
    fun loginTabShowsTheLoginAndOpensPasswordChange() {
        val home = home()
        row(loginTab(home).requireView().findViewById(R.id.loginAndPasswordRecyclerView), UnitLookupRepository.getCurrentOccupant()!!.email!!)
        changePassword(home)
    }

    /** Signs in to a building that keeps phone numbers in international form; opens the profile for editing. */
    private fun editPhones(body: (HomeActivity, RecyclerView) -> Unit) {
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
            val list = profile(home).list()
            home.pressAction(R.id.edit)
            val add = home.getString(R.string.my_profile_add_phone_number)
            withText(row(list, add), add)!!.performClick()
            waitUntil { list.measure(0, 0); list.layout(0, 0, 1000, 5000); list.findViewById<Button?>(R.id.phoneType) != null }
            body(home, list)
        } finally {
            building.remove("useInternationalPhoneFormat")
        }
    }

    @Test
    fun addedPhoneNumberIsSavedToTheServer() = editPhones { home, list ->
        list.findViewById<EditText>(R.id.phoneAreaCode).setText("21")
        list.findViewById<EditText>(R.id.phoneNumber).setText("555-0123")
        home.pressAction(R.id.save)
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
    fun pickersSetTheNumbersTypeAndCountryCode() = editPhones { _, list ->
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
    fun feedbackRowOpensTheFeedbackScreenWhichSendsIt() {
        val home = home()
        row(profile(home).list(), home.getString(R.string.my_profile_send_feedback)).performClick()
        val feedback = fragment<SendUserFeedbackFragment>(home)
        feedback.requireView().findViewById<EditText>(R.id.feedback).setText("The lift is slow.")
        feedback.requireView().findViewById<EditText>(R.id.contactEmail).setText("rita@example.com")
        home.pressAction(R.id.menu_item_save)
        waitUntil { server.find("Feedback", "Comment", "The lift is slow.") != null }
        assertEquals("rita@example.com", server.find("Feedback", "Comment", "The lift is slow.")!!.get("FeedbackEmail").asString)
    }
}

/** Its own class, so its own JVM: its sync waits for the network, which WorkManager tracks on the JVM's first Application. */
class ProfileTabTest : AppTest() {
    @Test
    fun profileTabShowsTheProfileOnceSynced() {
        val home = home()
        // The sync stores the building's push beta; the profile then asks whether the device has Play Services
        syncOnce(home)
        assertEquals(true, ModelManager.INSTANCE.pushBetaStorage.load())
        val tabs = profileTabs(home)
        val pager = tabs.requireView().findViewById<ViewPager>(R.id.fragmentPager)
        assertEquals(listOf(home.getString(R.string.my_profile_tab_title), home.getString(R.string.login_and_password_title)),
            (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        row(child<ProfileFragment>(tabs).list(), UnitLookupRepository.getCurrentOccupant()!!.email!!)
    }
}

/** Its own class, so its own JVM: its sync waits for the network, which WorkManager tracks on the JVM's first Application. */
class ProfileLogoutTest : AppTest() {
    @Test
    fun logoutAfterTheSyncReturnsToLoginAlsoOnTheNextStart() {
        val home = home()
        syncOnce(home)
        val profile = profile(home)
        row(profile.list(), home.getString(R.string.my_profile_logout)).performClick()
        var dialog: ConfirmationDialogFragment? = null
        waitUntil { dialog = profile.parentFragmentManager.findFragmentByTag(ConfirmationDialogFragment.TAG) as ConfirmationDialogFragment?; dialog?.dialog != null }
        (dialog!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        // The app started again
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }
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
        val home = home()
        val list = profile(home).list()
        home.pressAction(R.id.edit)
        row(list, home.getString(R.string.my_profile_email)).setText("rita.byrne@example.com")
        row(list, home.getString(R.string.my_profile_emergency_contact_info)).setText("Sam Byrne, 555-0199")
        home.pressAction(R.id.save)
        // Sent by the occupant upload worker once the device is online
        online()
        val occupant = server.find("Occupants", "UserName", "resident")!!
        waitUntil(20) { occupant.get("EmailAddress").asString == "rita.byrne@example.com" }
        assertEquals("Sam Byrne, 555-0199", occupant.get("EmergencyContactInfo").asString)
    }
}

/** Its own class: it sets the occupant's photo that the server holds. */
class ProfilePhotoTest : AppTest() {
    /** Taps the header's photo, then [item] in the menu that it opens, which must show it. */
    private fun tapPhoto(list: RecyclerView, item: Int) {
        row(list, UnitLookupRepository.getCurrentOccupant()!!.name!!).findViewById<ImageView>(R.id.profilePhoto).performClick()
        tapPopupItem(item)
    }

    @Test
    fun pickedPhotoShowsInTheHeaderAndDeleteRemovesItOnTheServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val home = home()
        val list = profile(home).list()
        // The sign-in's sync is over first: while it runs, it rewrites the occupant and its photo (left as a known race)
        online()
        val work = WorkManager.getInstance(home)
        waitUntil(20) { work.getWorkInfosForUniqueWork(SyncManager.SYNC_WORK_NAME).get().let { it.isNotEmpty() && it.all { info -> info.state.isFinished } } }
        val photo = java.io.File.createTempFile("photo", ".jpg")
        photo.outputStream().use { android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        tapPhoto(list, R.id.photo_library)
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val header = { row(list, UnitLookupRepository.getCurrentOccupant()!!.name!!).findViewById<ImageView>(R.id.profilePhoto) }
        waitUntil { header().drawable is BitmapDrawable }
        // Sent by the photo upload worker
        val occupant = server.find("Occupants", "UserName", "resident")!!
        waitUntil(20) { occupant.has("Photo") }
        // The photo's bytes as a JPEG
        assertEquals(listOf(0xFF, 0xD8), occupant.getAsJsonObject("Photo").getAsJsonArray("Image").take(2).map { it.asInt })
        waitUntil(20) { work.getWorkInfosForUniqueWork("synchronization").get().all { it.state.isFinished } }
        tapPhoto(list, R.id.delete_photo)
        waitUntil(20) { !occupant.has("Photo") }
    }
}

/** Google's signature on the Play Services and Play Store packages that ProfilePushTest installs. */
@org.robolectric.annotation.Implements(com.google.android.gms.common.GoogleSignatureVerifier::class)
class GoogleSigned {
    companion object {
        @JvmStatic
        @org.robolectric.annotation.Implementation
        fun zzb(packageInfo: android.content.pm.PackageInfo, allowTestKeys: Boolean): Boolean = true
    }
}

/** Its own class: it registers the device for push notifications at the server. */
@org.robolectric.annotation.Config(shadows = [GoogleSigned::class])
class ProfilePushTest : AppTest() {
    /** Play Services and the Play Store, as on a phone that has them (the Robolectric host has neither). */
    private fun installPlayServices() = listOf("com.google.android.gms", "com.android.vending").forEach { name ->
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = name
            @Suppress("DEPRECATION")
            versionCode = com.google.android.gms.common.GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
            @Suppress("DEPRECATION")
            signatures = arrayOf(android.content.pm.Signature("00"))
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = name; enabled = true }
        })
    }

    @Test
    fun pushToggleRegistersTheDeviceAndTurnsItOff() {
        installPlayServices()
        val home = launch<HomeActivity>(signIn())
        // The building is in the push beta, as the beta sync stores it
        ModelManager.INSTANCE.setNotificationsInBeta(true)
        waitUntil { ModelManager.INSTANCE.pushBetaStorage.load() == true }
        val list = profile(home).list()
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
        waitUntil { DeviceRegistrationRepository.registrationId() != null }
        toggle(true).performClick()
        waitUntil { !registration.get("isEnabled").asBoolean }
        assertEquals(1, server.collection("DeviceRegistrations").size())
    }
}
