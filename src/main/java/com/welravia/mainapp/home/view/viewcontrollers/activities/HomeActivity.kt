/*
 * Hosts the app's home screen and routes between its features. Most requests come in as calls on
 * the many view and listener interfaces it implements. Each one logs an analytics event as needed,
 * then either swaps a fragment into the container or starts a detail activity. Bottom-bar clicks
 * first dismiss the overlay menu fragment and then hand off to the presenter; the presenter and
 * child fragments call back into the open methods. pendingCallNumber and destinationAddress carry
 * data from a permission request to onRequestPermissionsResult. onStart reads the launch or new
 * intent for app shortcut codes, and onActivityResult turns RESULT_OK from the posting and request
 * screens into a confirmation snackbar.
 */
package com.welravia.mainapp.home.view.viewcontrollers.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.clancyquay.R
import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.activities.BulletinBoardPostingActivity
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.activities.BulletinBoardPostingCommentsActivity
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.BulletinBoardPostingsFragment
import com.welravia.mainapp.calendar.view.CalendarNavigationView
import com.welravia.mainapp.calendar.view.viewcontrollers.activities.CalendarEventDetailActivity
import com.welravia.mainapp.calendar.view.viewcontrollers.fragments.CalendarEventsFragment
import com.welravia.mainapp.cards.actions.CardActionsListener
import com.welravia.mainapp.contacts.view.viewcontrollers.activities.BuildingContactDetailsActivity
import com.welravia.mainapp.contacts.view.viewcontrollers.fragments.BuildingContactsFragment
import com.welravia.mainapp.core.model.SyncManager
import com.welravia.mainapp.core.utils.BuildVersionUtils
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.utils.changeFragmentWithTransaction
import com.welravia.mainapp.core.utils.createCallIntent
import com.welravia.mainapp.core.utils.createEmailIntent
import com.welravia.mainapp.core.utils.createSmsIntent
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.resolveActivity
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.core.utils.showSuccessSnackBar
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItem
import com.welravia.mainapp.core.view.bottomnavigationbar.NavigationViewOnClickListener
import com.welravia.mainapp.core.view.gallery.GalleryItem
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.core.view.viewcontrollers.activities.ImageViewerActivity
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.directory.view.BuildingContactsView
import com.welravia.mainapp.eventlog.view.viewcontrollers.fragments.EventLogsFragment
import com.welravia.mainapp.feed.actions.FeedActionsListener
import com.welravia.mainapp.home.presenter.HomePresenter
import com.welravia.mainapp.home.view.BottomNavigationMenuCallbacks
import com.welravia.mainapp.home.view.HomeDashboardView
import com.welravia.mainapp.home.view.HomeView
import com.welravia.mainapp.home.view.viewcontrollers.fragments.BottomNavigationMenuFragment
import com.welravia.mainapp.home.view.viewcontrollers.fragments.DashboardFragment
import com.welravia.mainapp.home.view.viewcontrollers.fragments.UpdateAvailableDialogFragment
import com.welravia.mainapp.instructions.view.viewcontrollers.activities.FrontDeskInstructionActivity
import com.welravia.mainapp.instructions.view.viewcontrollers.fragments.FrontDeskInstructionsFragment
import com.welravia.mainapp.sollarix.view.SollarixNavigationView
import com.welravia.mainapp.sollarix.view.viewcontrollers.activities.SollarixGuestActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.activities.SollarixRoutineDetailsActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.activities.SollarixSceneDetailsActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.activities.SollarixThermostatActivity
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixItemFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixTabsFragment
import com.welravia.mainapp.items.actions.ItemActionsListener
import com.welravia.mainapp.login.view.viewcontrollers.activities.BuildingSelectionActivity
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.profile.view.ChangePasswordHost
import com.welravia.mainapp.profile.view.LoginAndPasswordViewModel
import com.welravia.mainapp.profile.view.ProfileMvpView
import com.welravia.mainapp.profile.view.UserFeedbackView
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.ChangePasswordFragment
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.ProfileFragment
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.ProfileTabsFragment
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.SendUserFeedbackFragment
import com.welravia.mainapp.requests.view.viewcontrollers.activities.ActivityLogActivity
import com.welravia.mainapp.requests.view.viewcontrollers.activities.RepairRequestFormActivity
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.RepairRequestsFragment
import com.welravia.mainapp.servicesandoffers.view.OffersAndServicesView
import com.welravia.mainapp.servicesandoffers.view.ServicesPagerFragment
import com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.activities.OffersActivity
import com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.activities.ProvidersActivity
import com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.activities.ServicesActivity
import com.welravia.mainapp.webview.view.viewcontrollers.activities.WebViewActivity
import com.welravia.mainapp.webview.view.viewcontrollers.fragments.WebViewFragment
import com.google.firebase.messaging.RemoteMessage
import kotlinx.android.synthetic.main.activity_home.*
import com.welravia.mainapp.core.view.holders.AttachmentItem
import java.util.Locale

class HomeActivity : BaseMvpActivity(), HomeDashboardView, HomeView,
    FeedActionsListener, CalendarNavigationView, ItemActionsListener,
    BuildingContactsView, CardActionsListener, NavigationViewOnClickListener, BottomNavigationMenuCallbacks,
    OffersAndServicesView, ProfileMvpView, UserFeedbackView, LoginAndPasswordViewModel,
    ChangePasswordHost, SollarixNavigationView, com.welravia.mainapp.activitylog.view.RequestListBaseView,
    com.welravia.mainapp.contract.view.BulletinBoardPostingsHost {

    /**
     * Nothing in this class assigns this property, so it must be set before any call that forwards
     * to it. Those calls are the visibility setters, navigation clicks and showStaffMessage;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: HomePresenter

    /**
     * Number taken from a "phone" custom module URI while the CALL_PHONE request is pending;
     * onRequestPermissionsResult reads it for request code 1. It stays null when the URI had no
     * authority.
     */
    private var pendingCallNumber: String? = null
    /**
     * Building coordinates as "latitude,longitude", set by getMeHome and kept across the location
     * permission request so startMaps can still use them after the grant; latitude 45.5 and
     * longitude -73.6 give "45.5,-73.6".
     */
    private var destinationAddress: String? = null

    companion object FACTORY {
        /**
         * A non-null requestCode is stored under "request_code_extra", which onStart dispatches
         * on. With null no extra is added, onStart reads the default -1 and matches no branch.
         */
        fun createIntent(context: Context, requestCode: Int? = null): Intent {
            val intent = Intent(context, HomeActivity::class.java)

            requestCode?.let { intent.putExtra("request_code_extra", it) }

            return intent
        }
    }

    override fun openDashboard(shouldHideBottomBar: Boolean, isFirstDashboard: Boolean, addBackStack: Boolean) {
        // Called from onCreate with all three flags true on a fresh start; the flags are only
        // passed through to the fragment.
        changeFragment(DashboardFragment.newInstance(shouldHideBottomBar, isFirstDashboard, addBackStack))
    }

    override fun openModule(module: Module) {
        // Only the three offer and service types open an activity, each after logging its own
        // event; every other type falls to the empty else and nothing happens.
        when (Module.Type.fromId(module.typeId)) {
            Module.Type.LOCAL_OFFERS -> {
                getFirebaseAnalytics().logBlEvent("Local_Offers")
                startActivity(OffersActivity.createIntent(this, module.name))
            }
            Module.Type.LOCAL_BUSINESSES -> {
                getFirebaseAnalytics().logBlEvent("Local_Businesses")
                startActivity(ProvidersActivity.createIntent(this, module.name))
            }
            Module.Type.SERVICES -> {
                getFirebaseAnalytics().logBlEvent("Services")
                startActivity(ServicesActivity.createIntent(this, module.name))
            }
            else -> {}
        }
    }

    override fun onModuleSelected(module: Module) {
        // Maps module types to analytics event names and is rebuilt on each call. A type missing
        // from it, such as LIBRARY's neighbours not listed here, still opens its web view but logs
        // no event.
        val moduleTypeIds = LinkedHashMap<Module.Type, String>()
        moduleTypeIds.put(Module.Type.AMENITY_RESERVATIONS, "Amenity_Reservations")
        moduleTypeIds.put(Module.Type.CAR_VALET, "Car_Valet")
        moduleTypeIds.put(Module.Type.MY_ACCOUNT, "My_Account")
        moduleTypeIds.put(Module.Type.LIBRARY, "Library")
        moduleTypeIds.put(Module.Type.PAYMENTS, "Payments")
        moduleTypeIds.put(Module.Type.REFER_A_FRIEND, "Refer_A_Friend")
        moduleTypeIds.put(Module.Type.COUNT_ME_IN, "Count_Me_In")
        moduleTypeIds.put(Module.Type.RESIDENT_ID, "Resident_Id")

        Module.Type.fromId(module.typeId).let {moduleType ->
            if (moduleType == Module.Type.CUSTOM) {
                handleCustomModule(module)
            } else {
                moduleTypeIds[moduleType]?.let { moduleTypeStringId ->
                    getFirebaseAnalytics().logBlEvent(moduleTypeStringId)
                }
                // A null typeId falls back to the CUSTOM id so the web view fragment always gets
                // an id.
                changeFragment(WebViewFragment.newInstanceForModule(module.typeId ?: Module.Type.CUSTOM.id),
                        true, true)
            }
        }
    }

    private fun handleCustomModule(module: Module) {
        // Does nothing when the URL is null or empty or parses without a scheme.
        if (!module.url.isNullOrEmpty()) {
            val uri = Uri.parse(module.url)
            if (!uri.scheme.isNullOrEmpty()) {
                // Lowercasing lets "HTTPS" and "Http" take the same branch as "https".
                val scheme = uri.scheme?.toLowerCase(Locale.getDefault())
                // The module name goes with every event logged below as the "Custom_Module_Name"
                // parameter.
                val bundle = bundleOf("Custom_Module_Name" to module.name)
                when {
                    // This branch is tested first and only checks that the scheme contains "http",
                    // so both http and https load in the in-app web view, keyed by type id rather
                    // than by the URL itself.
                    scheme != null && scheme.contains("http") -> {
                        getFirebaseAnalytics().logBlEvent("DynamicModule_InternalURL", bundle)
                        changeFragment(WebViewFragment.newInstanceForModule(module.typeId ?: Module.Type.CUSTOM.id),
                                true, true)
                    }
                    scheme == "sms" -> {
                        getFirebaseAnalytics().logBlEvent("DynamicModule_SendSMS", bundle)
                        uri.authority?.let { authority ->
                            authority.letIfNotBlank { phoneNumber ->
                                createSmsIntent(phoneNumber).resolveActivity(null) { startActivity(it) }
                            }
                        }
                    }
                    scheme == "email" -> {
                        getFirebaseAnalytics().logBlEvent("DynamicModule_SendEmail", bundle)
                        uri.authority?.let { authority ->
                            authority.letIfNotBlank { emailAddress ->
                                createEmailIntent(emailAddress).resolveActivity(null) { startActivity(it) }
                            }
                        }
                    }
                    scheme == "phone" -> {
                        getFirebaseAnalytics().logBlEvent("DynamicModule_CallPhone", bundle)
                        // With the permission already granted the call starts at once. Otherwise
                        // the number is parked and the call is placed only if the code-1 result
                        // grants it.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // Stored even when null; the result handler then has no number to
                            // call.
                            pendingCallNumber = uri.authority
                            // Request code 1: call permission, handled in onRequestPermissionsResult
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf(Manifest.permission.CALL_PHONE),
                                1
                            )
                        } else {
                            uri.authority?.let { authority ->
                                authority.letIfNotBlank { phoneNumber ->
                                    createCallIntent(phoneNumber).resolveActivity(null) { startActivity(it) }
                                }
                            }
                        }
                    }
                    else -> {
                        // Any other scheme is handed to the system as ACTION_VIEW on the original,
                        // not lowercased, URL, and is still logged as an internal URL event.
                        getFirebaseAnalytics().logBlEvent("DynamicModule_InternalURL", bundle)
                        Intent(Intent.ACTION_VIEW, Uri.parse(module.url)).resolveActivity(null) { startActivity(it) }
                    }
                }
            }
        }
    }

    override fun openContactDetails(contactId: String) {
        startActivity(BuildingContactDetailsActivity.createIntent(this, contactId))
    }

    override fun shouldAlwaysShowHome() = false

    override fun openAmenityReservations(shouldHideBottomBar: Boolean) {
        getFirebaseAnalytics().logBlEvent("Amenity_Reservations")
        changeFragment(WebViewFragment.newInstanceForModule(Module.Type.AMENITY_RESERVATIONS.id))
    }

    override fun closeMenu() {
        // Closes the bottom navigation menu with its default arguments; openMenuFragment and
        // hideMenuFragment manage the overlay fragment that goes with it.
        bottomNavigationView.closeMenu()
    }

    override fun openOffers(shouldHideBottomBar: Boolean) {
        getFirebaseAnalytics().logBlEvent("Lifestyle")
        // The tag lets the fragment manager find this pager later; the same flag is passed twice,
        // as in the other openX methods that take shouldHideBottomBar.
        changeFragment(ServicesPagerFragment.newInstance(), shouldHideBottomBar, shouldHideBottomBar,
                ServicesPagerFragment.tag)
    }

    override fun openBuildingContacts(title: String, shouldHideBottomBar: Boolean) {
        getFirebaseAnalytics().logBlEvent("Building_Contacts")
        changeFragment(BuildingContactsFragment.newInstance(title), shouldHideBottomBar, shouldHideBottomBar)
    }

    override fun openDeliveries(title: String) {
        getFirebaseAnalytics().logBlEvent("Deliveries")
        changeFragment(EventLogsFragment.newInstance(title), true, true)
    }

    override fun openCalendarEvents() {
        getFirebaseAnalytics().logBlEvent("Events_Calendar")
        changeFragment(CalendarEventsFragment.newInstance(), true, true)
    }

    override fun openCalendarEvent(uid: String, eventTitle: String) {
        getFirebaseAnalytics().logBlEvent("Calendar_Entry")
        startActivity(CalendarEventDetailActivity.createIntent(this, uid, eventTitle))
    }

    override fun openRepairRequests(title: String) {
        getFirebaseAnalytics().logBlEvent("Repair_Requests")
        changeFragment(RepairRequestsFragment.newInstance(title), true, true)
    }

    override fun openFrontDeskInstructions(title: String) {
        getFirebaseAnalytics().logBlEvent("Front_Desk_Instructions")
        changeFragment(FrontDeskInstructionsFragment.newInstance(title), true, true)
    }

    override fun openSollarixLogin() {
        // setCustomAnimations takes enter, exit, popEnter and popExit in that order. The fragment
        // slides in from the bottom and slides back down when popped, and the screen beneath uses
        // no animation either way.
        changeFragmentWithTransaction(SollarixItemFragment.newInstance(), true, SollarixItemFragment.tag) {
            setCustomAnimations(
                    R.anim.fragment_enter_bottom, 0,
                    0, R.anim.fragment_pop_exit_bottom)
        }
    }

    override fun goToBuildingSelection() = startActivity(BuildingSelectionActivity.createIntent(this))

    override fun onPasswordChanged() {
        // Leaves the change-password screen first. If the bottom menu is open, onBackPressed
        // closes it instead and the screen stays.
        onBackPressed()
        val coordinatorLayout = fragmentContainer
        val message = getString(R.string.login_and_password_change_password_success)
        // The snackbar is anchored on the fragment container so it shows over whatever screen the
        // back press revealed.
        coordinatorLayout.showSuccessSnackBar(message)
    }

    override fun openChangePassword() {
        changeFragment(ChangePasswordFragment.newInstance(), true, true, ChangePasswordFragment.TAG)
    }

    override fun openBulletinBoard(title: String) {
        getFirebaseAnalytics().logBlEvent("Bulletin_Board")
        changeFragment(BulletinBoardPostingsFragment.newInstance(title), true, true)
    }

    override fun openMyProfile(title: String, shouldHideBottomBar: Boolean) {
        getFirebaseAnalytics().logBlEvent("My_Profile")
        changeFragment(ProfileTabsFragment.newInstance(title), shouldHideBottomBar, shouldHideBottomBar)
    }

    override fun onUserFeedbackSent() {
        // Same order as onPasswordChanged: leave the feedback screen, then confirm on the
        // container.
        onBackPressed()
        val coordinatorLayout = fragmentContainer
        val message = getString(R.string.send_user_feedback_feedback_sent)

        coordinatorLayout.showSuccessSnackBar(message)
    }

    override fun openProfile() {
        changeFragment(ProfileFragment.newInstance(true), false, false)
    }

    override fun openMenuFragment() {
        // Skipped while isMenuOpen already reports true, so the overlay is not added a second
        // time.
        if (!bottomNavigationView.isMenuOpen()) {
            supportFragmentManager.beginTransaction().apply {
                // The tag must match the one hideMenuFragment looks up, or the overlay can never
                // be found and removed.
                add(R.id.fragment, BottomNavigationMenuFragment.newInstance(), "menu_fragment_tag")
                // commitAllowingStateLoss does not throw if the state was already saved, but the
                // add can then be lost on restore.
                commitAllowingStateLoss()
            }
        }
    }

    override fun openNewBulletinBoardPosting() {
        // Request code 2 makes onActivityResult show the posting confirmation when the screen
        // returns RESULT_OK.
        startActivityForResult(
                BulletinBoardPostingActivity.createIntent(this, null),
                2
        )
    }

    override fun openBulletinBoardComments(postingId: String) {
        startActivity(BulletinBoardPostingCommentsActivity.createIntent(this, postingId))
    }

    override fun openRepairRequestForm(requestId: String) {
        getFirebaseAnalytics().logBlEvent("Individual_Repair_Request")
        // Request code 1 maps to the repair request confirmation in onActivityResult. Permission
        // codes arrive in a different callback, so the shared number 1 does not clash.
        startActivityForResult(
                RepairRequestFormActivity.createIntent(this, requestId),
                1
        )
    }

    override fun openThermostat(thermostatId: Long) {
        startActivity(SollarixThermostatActivity.newIntent(this, thermostatId))
    }

    override fun openGuest(guestId: Long) {
        startActivity(SollarixGuestActivity.newIntent(this, guestId))
    }

    override fun openNewGuest() {
        startActivity(SollarixGuestActivity.newIntent(this))
    }

    override fun openSceneDetails(sceneId: Long) {
        startActivity(SollarixSceneDetailsActivity.newIntent(this, sceneId))
    }

    override fun openNewScene() {
        startActivity(SollarixSceneDetailsActivity.newIntent(this))
    }

    override fun openRoutineDetails() {
        startActivity(SollarixRoutineDetailsActivity.newIntent(this))
    }

    override fun openRoutine(routineId: Long) {
        startActivity(SollarixRoutineDetailsActivity.newIntent(this, routineId))
    }

    override fun openImageViewer(viewPosition: ViewPosition, photos: List<GalleryItem>) {
        // openImageViewer, openImageGallery and openImages all open the same viewer with the given
        // start position and items.
        ImageViewerActivity.open(this, viewPosition, photos)
    }

    override fun openImageGallery(viewPosition: ViewPosition, items: List<GalleryItem>) {
        ImageViewerActivity.open(this, viewPosition, items)
    }

    override fun openImages(viewPosition: ViewPosition, items: List<GalleryItem>) {
        ImageViewerActivity.open(this, viewPosition, items)
    }

    /**
     * Compiles because List is covariant, which requires AttachmentItem to be a GalleryItem.
     */
    override fun showPhotos(viewPosition: ViewPosition, photos: List<AttachmentItem>) = openImages(viewPosition, photos)

    override fun openNewBulletinBoardItem(isQuickAdd: Boolean) {
        // Steps are chained through callbacks: the bar's menu closes, then the overlay fragment is
        // dismissed, and only then does the posting screen start, again with code 2.
        bottomNavigationView.closeMenu {
            hideMenuFragment {
                startActivityForResult(
                        BulletinBoardPostingActivity.createIntent(this, null, isQuickAdd),
                        2
                )
            }
        }
    }

    override fun openBulletinBoardPosting(postingId: String) {
        startActivityForResult(
                BulletinBoardPostingActivity.createIntent(this, postingId),
                2
        )
    }

    /**
     * Forwards to the presenter, so it needs presenter to be assigned already.
     */
    override fun setAccessControlVisible(isVisible: Boolean) = presenter.setAccessControlVisible(isVisible)

    override fun showQuickActionButton(isVisible: Boolean) {
        // Showing adds the center button straight away; hiding waits for closeMenu's callback when
        // the menu is open, so the button goes only after the close.
        if (isVisible) {
            bottomNavigationView.addCenterButton()
        } else if (bottomNavigationView.isMenuOpen()) {
            bottomNavigationView.closeMenu(false) {
                bottomNavigationView.removeCenterButton()
            }
        } else {
            bottomNavigationView.removeCenterButton()
        }
    }

    override fun setFabVisible(isVisible: Boolean) = presenter.setFabVisible(isVisible)

    override fun setMenuEnabled(isEnabled: Boolean) = presenter.setMenuEnabled(isEnabled)

    override fun openNewRepairRequest(isQuickAdd: Boolean) {
        // Same close-then-dismiss-then-start chain as openNewBulletinBoardItem, but started
        // without a result, so onActivityResult shows no confirmation for it.
        bottomNavigationView.closeMenu {
            hideMenuFragment {
                getFirebaseAnalytics().logBlEvent("New_Repair_Request_Button")
                startActivity(RepairRequestFormActivity.createIntent(this, null, isQuickAdd))
            }
        }
    }

    override fun openNewFrontDeskInstruction(isQuickAdd: Boolean) {
        bottomNavigationView.closeMenu {
            hideMenuFragment {
                getFirebaseAnalytics().logBlEvent("add_new_instruction_button")
                startActivity(FrontDeskInstructionActivity.createIntent(this, null, isQuickAdd))
            }
        }
    }

    override fun openReserveAnAmenityScreen() {
        // Opens amenity reservations as a separate web view activity, unlike the fragment used by
        // openAmenityReservations and the shortcut.
        bottomNavigationView.closeMenu {
            hideMenuFragment {
                getFirebaseAnalytics().logBlEvent("Quick_Add_Reservation_Click_Only")
                startActivity(WebViewActivity.intentForModule(this, Module.Type.AMENITY_RESERVATIONS.id))
            }
        }
    }

    override fun openRepairRequestsFor(title: String, shouldHideBottomBar: Boolean) {
        getFirebaseAnalytics().logBlEvent("Repair_Requests")
        // Logs the same event name as openRepairRequests, so the two entry points show up together
        // in analytics.
        changeFragment(RepairRequestsFragment.newInstance(title), shouldHideBottomBar, shouldHideBottomBar,
                ServicesPagerFragment.tag)
    }

    override fun openDeliveriesFrontDesk(title: String, shouldHideBottomBar: Boolean) {
        getFirebaseAnalytics().logBlEvent("Front_Desk_Instructions")
        changeFragment(FrontDeskInstructionsFragment.newInstance(title), shouldHideBottomBar, shouldHideBottomBar,
                ServicesPagerFragment.tag)
    }

    override fun openFrontDeskInstruction(id: String) {
        getFirebaseAnalytics().logBlEvent("individual_instruction")
        startActivity(FrontDeskInstructionActivity.createIntent(this, id))
    }

    override fun openSollarix() {
        getFirebaseAnalytics().logBlEvent("Sollarix")
        changeFragment(SollarixTabsFragment.newInstance(), true, true, SollarixTabsFragment.TAG)
    }

    override fun onBackPressed() {
        // While the menu is open, back only closes it and never pops a fragment or finishes the
        // activity.
        if (bottomNavigationView.isMenuOpen()) bottomNavigationView.closeMenu() else super.onBackPressed()
    }

    override fun onUserRequestRequestId(requestId: String) {
        startActivity(ActivityLogActivity.createIntent(this, requestId))
    }

    override fun openAttachments(source: ViewPosition, attachments: List<com.welravia.mainapp.core.view.holders.AttachmentItem>) = openImages(source, attachments)

    /**
     * Goes through openRepairRequestForm, so the request id is logged and a RESULT_OK return shows
     * the request confirmation.
     */
    override fun openRequestDetails(requestId: String) = openRepairRequestForm(requestId)

    override fun openRequestActivityLog(requestId: String) = onUserRequestRequestId(requestId)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupToolbar and before the synthetic view properties used
        // below are read.
        setContentView(R.layout.activity_home)

        val intentExtras = intent.extras
        val pushNotificationRemoteMessage =
                intentExtras?.getParcelable<RemoteMessage>("push_notification_remote_message_extra")
        setupToolbar()

        // After recreation the fragment manager restores the previous fragments, so the dashboard
        // is only added on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) openDashboard(true, true, true)

        // Opened from a push notification: sync right away
        if (pushNotificationRemoteMessage != null) {
            // A push launch always forces syncNow; otherwise sync runs only when SyncManager
            // reports it is needed.
            SyncManager.syncNow()
        } else if (SyncManager.isSyncNeeded()) {
            SyncManager.sync()
        }

        // Registered last, once the layout exists, so navigation clicks reach
        // onNavigationItemClick.
        bottomNavigationView.setOnNavigationViewClickListener(this)
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // Unlisted request codes pass through without effect.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // grantResults is empty when the request was interrupted, hence the size check
                // before reading index 0.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The parked number is used here because the request callback has no other way
                    // to know which number was asked for.
                    pendingCallNumber.letIfNotBlank { number ->
                        createCallIntent(number).resolveActivity(null) { startActivity(it) }
                    }
                }
            }
            // Either result, fine or coarse location, being granted is enough to start maps.
            2 -> {
                // Fine and coarse were requested together, so for example a denied fine and
                // granted coarse still opens maps.
                if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                    startMaps()
                }
            }
        }
    }

    /**
     * Uses the GPS fix if there is one, otherwise the network fix. With neither, or an empty
     * destination, nothing opens and the user sees no message.
     */
    @SuppressLint("MissingPermission")
    private fun startMaps() {
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).apply {
            (getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: getLastKnownLocation(LocationManager.NETWORK_PROVIDER))?.apply {
                if (!destinationAddress.isNullOrEmpty()) {
                    // Directions run from the device's last known position to the building
                    // coordinates held in destinationAddress.
                    val url = Uri.parse("https://maps.google.com/maps?saddr=$latitude,$longitude&daddr=$destinationAddress")
                    Intent(Intent.ACTION_VIEW, url).resolveActivity(null) { startActivity(it) }
                }
            }
        }
    }

    override fun getMeHome(building: Building) {
        getFirebaseAnalytics().logBlEvent("Get_Me_Home")
        // Set before the permission check because the granted path can finish later, in
        // onRequestPermissionsResult.
        destinationAddress = "${building.latitude},${building.longitude}"

        // The request is made only when both location permissions are missing; holding either one
        // goes straight to maps, matching the any-grant rule for code 2.
        if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 2: location permission, handled in onRequestPermissionsResult
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION),
                    2)
        } else {
            startMaps()
        }

    }

    override fun onStart() {
        super.onStart()

        // ShortcutManager exists from API 25 on. On older releases the extra is never read or
        // removed, so shortcut codes have no effect there.
        if (BuildVersionUtils.isAtLeastNougatMr1()) {
            getSystemService(ShortcutManager::class.java)?.let { shortCutManager ->
                // Request codes set by the app shortcuts
                when (intent.getIntExtra("request_code_extra", -1)) {
                    10 -> {
                        // Opens in place as a fragment, unlike the other shortcuts, which start
                        // separate activities.
                        changeFragment(WebViewFragment.newInstanceForModule(Module.Type.AMENITY_RESERVATIONS.id),
                                true)
                        shortCutManager.reportShortcutUsed("reserve_an_amenity_id")
                    }
                    12 -> {
                        startActivity(
                                RepairRequestFormActivity.createIntent(applicationContext, null, true))
                        shortCutManager.reportShortcutUsed("submit_a_repair_request_id")
                    }
                    13 -> {
                        // Code 2 routes the RESULT_OK return to the posting confirmation in
                        // onActivityResult.
                        startActivityForResult(
                                BulletinBoardPostingActivity.createIntent(applicationContext,
                                        null,
                                        true),
                                2
                        )
                        shortCutManager.reportShortcutUsed("add_bulletin_board_posting_id")
                    }
                    11 -> {
                        startActivity(
                                FrontDeskInstructionActivity.createIntent(applicationContext,
                                        null,
                                        true))
                        shortCutManager.reportShortcutUsed("submit_a_front_desk_instruction_id")
                    }
                }

                // Removing the extra after dispatch keeps the same shortcut from firing again on a
                // later onStart. Unmatched codes are removed too.
                intent.removeExtra("request_code_extra")
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Replaces the stored intent so later reads of intent, including onStart's shortcut check,
        // see the new extras instead of those from the first launch.
        setIntent(intent)
    }

    private fun setupToolbar() {
        // The layout may lack a toolbar, in which case no support action bar is set.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK counts. Cancelled or failed returns show nothing, and so do codes other
        // than 1 and 2.
        val hasContentChanged = resultCode == Activity.RESULT_OK
        if (hasContentChanged) {
            // Code 2 comes from the posting screens and shortcut 13, code 1 from
            // openRepairRequestForm.
            val messageId = when (requestCode) {
                2 -> R.string.confirmation_message_posting
                1 -> R.string.confirmation_message_request
                else -> null
            }

            messageId?.let { fragmentContainer.showSuccessSnackBar(it) }
        }
    }

    override fun setTitle(titleId: Int) {
        // Prefers the custom activityTitle view when the current layout has one, and otherwise
        // falls back to the framework title.
        val titleTextView: TextView? = findViewById(R.id.activityTitle)
        if (titleTextView != null) {
            titleTextView.text = getString(titleId)
        } else {
            super.setTitle(titleId)
        }
    }

    override fun setTitle(title: CharSequence?) {
        // Same lookup as the resource overload, for text already resolved.
        val titleTextView: TextView? = findViewById(R.id.activityTitle)
        if (titleTextView != null) {
            titleTextView.text = title
        } else {
            super.setTitle(title)
        }
    }

    override fun onMenuOpened() = openMenuFragment()

    /**
     * The empty action only removes the overlay; nothing runs afterwards.
     */
    override fun onMenuClosed() = hideMenuFragment {}

    fun scrollListToTop() {
        // Does nothing when no view with that id is currently in the window.
        findViewById<RecyclerView>(R.id.moduleRecyclerView)?.smoothScrollToPosition(0)
    }

    override fun onNavigationItemClick(itemIndex: BottomNavigationMenuItem) {
        // Each item first dismisses the menu overlay and only then calls the presenter, so the
        // next screen is not opened under the overlay. Only HOME logs an analytics event here.
        when (itemIndex) {
            BottomNavigationMenuItem.HOME -> handleMenuItemClick {
                getFirebaseAnalytics().logBlEvent("Home")
                presenter.onHomeSelected()
            }
            BottomNavigationMenuItem.REPAIR_REQUESTS -> handleMenuItemClick {
                presenter.onRepairRequestsSelected()
            }
            BottomNavigationMenuItem.INSTRUCTIONS -> handleMenuItemClick {
                presenter.onInstructionsSelected()
            }
            BottomNavigationMenuItem.AMENITIES -> handleMenuItemClick {
                presenter.onAmenitiesSelected()
            }
            BottomNavigationMenuItem.LIFESTYLE -> handleMenuItemClick {
                presenter.onLifestyleSelected()
            }
            BottomNavigationMenuItem.CONTACTS -> handleMenuItemClick {
                presenter.onContactsSelected()
            }
            BottomNavigationMenuItem.PROFILE -> handleMenuItemClick {
                presenter.onProfileSelected()
            }
            BottomNavigationMenuItem.SETTINGS -> handleMenuItemClick {
                presenter.onSettingsSelected()
            }
        }
    }

    /**
     * Wraps an action so it runs after the overlay is dismissed.
     */
    private fun handleMenuItemClick(itemClickAction: () -> Unit) = hideMenuFragment { itemClickAction.invoke() }

    override fun hideMenuFragment(afterFragmentClosedAction: () -> Unit) {
        // When the menu is not open the action runs at once with no fragment work.
        if (bottomNavigationView.isMenuOpen()) {
            val fragment: BottomNavigationMenuFragment? =
                    supportFragmentManager.findFragmentByTag("menu_fragment_tag") as? BottomNavigationMenuFragment
            // The removal commit and the action wait for the dismiss animation to end. If no
            // fragment with that tag is found, neither runs.
            fragment?.startMenuFragmentDismissAnimation {
                supportFragmentManager.beginTransaction().apply {
                    remove(fragment)
                    commit()
                }
                afterFragmentClosedAction.invoke()
            }
        } else {
            afterFragmentClosedAction.invoke()
        }
    }

    override fun setNavigationItems(moreItem: BottomNavigationMenuItem?,
                                    shouldShowContacts: Boolean, hasAccountManagementModule: Boolean) {
        // HOME always comes first in the center group. For example, moreItem REPAIR_REQUESTS,
        // contacts shown and no account module give center [HOME, REPAIR_REQUESTS] and end
        // [CONTACTS, SETTINGS].
        val centerBottomNavigationItems = ArrayList<BottomNavigationMenuItem>()
        val endBottomNavigationItems = ArrayList<BottomNavigationMenuItem>()

        centerBottomNavigationItems.add(BottomNavigationMenuItem.HOME)
        moreItem?.let { centerBottomNavigationItems.add(it) }

        if (shouldShowContacts) {
            endBottomNavigationItems.add(BottomNavigationMenuItem.CONTACTS)
        }

        // The end group always ends with exactly one of PROFILE and SETTINGS.
        if (hasAccountManagementModule) {
            endBottomNavigationItems.add(BottomNavigationMenuItem.PROFILE)
        } else {
            endBottomNavigationItems.add(BottomNavigationMenuItem.SETTINGS)
        }

        bottomNavigationView.setMenuItems(centerBottomNavigationItems, endBottomNavigationItems)
    }

    override fun openSendUserFeedback() {
        changeFragment(SendUserFeedbackFragment.newInstance(), true, true, SendUserFeedbackFragment.getTag())
    }

    override fun showUpdateAvailable(availableAppVersion: String, updateDescription: String) {
        // Fills the update_available format string with the version and the description, in that
        // order, and shows the result in a dialog.
        getString(
                R.string.update_available,
                availableAppVersion,
                updateDescription
        ).let {
            UpdateAvailableDialogFragment.newInstance(it).show(supportFragmentManager, "")
        }
    }

    override fun showStaffMessage(message: String) {
        MessageDialogFragment.newInstance(message).apply {
            // The bound reference reads presenter when the dialog is built, so presenter must be
            // assigned by then. The update check then runs only after the staff message is
            // dismissed.
            setDismissCallback(this@HomeActivity.presenter::checkIfUpdateIsAvailable)
        }.show(supportFragmentManager, MessageDialogFragment.tag)
    }
}
