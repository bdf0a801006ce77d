/*
 * Drives the home dashboard screen. A presenter pushes building, occupant, module, announcement
 * and calendar data and the sync state into this fragment, which loads them into a
 * DashboardAdapter shown in a RecyclerView, a sync snack bar and a progress view. Many navigation,
 * title, loading and error calls are passed straight on to hostView, while the progress,
 * confirmation and notification-preference dialogs are managed here by fragment tag. The fragment
 * also adds its own title view to the host activity's app bar and turns taps on the activity's
 * toolbar into an Rx stream that scrolls the home list to the top. The title view and the tap
 * subscription are set up in onCreateView and onActivityCreated and torn down in onDestroyView.
 */
package com.welravia.mainapp.home.view.viewcontrollers.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.welravia.clancyquay.R
import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.bulletinboard.model.Announcement
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.core.model.SyncStatus
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.isSpokenFeedbackDisabled
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.BLSnackBar
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ProgressDialogFragment
import com.welravia.mainapp.fcm.view.NotificationPrefsDialogFragment
import com.welravia.mainapp.home.presenter.DashboardPresenter
import com.welravia.mainapp.home.view.HomeView
import com.welravia.mainapp.home.view.SyncSnackBarBehavior
import com.welravia.mainapp.home.view.adapters.DashboardAdapter
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.unitlookup.model.Occupant

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DashboardFragment : HomeBaseFragment() {

    /**
     * Subscription to the toolbar tap stream, created in onActivityCreated and disposed in
     * onDestroyView; it stays null when the activity is not a HomeActivity.
     */
    private var disposable: Disposable? = null
    /**
     * App bar container in the host activity, not in this fragment's layout, so anything added
     * here must be removed by hand when the view is destroyed.
     */
    private var titleContainer: ViewGroup? = null
    private var titleView: View? = null

    /**
     * Must be assigned before onCreate runs, because onCreate builds the adapter from it and
     * reading an unset lateinit throws.
     */
    lateinit var presenter: DashboardPresenter
    lateinit var adapter: DashboardAdapter

    /**
     * Created in onViewCreated, so updateSyncStatus may only run after the view exists.
     */
    private lateinit var syncBar: BLSnackBar

    private lateinit var accessibilityManager: AccessibilityManager

    override val viewClass: Class<HomeView>
        get() = HomeView::class.java

    /**
     * Bundle.getBoolean returns false for a missing key, so the `?: true` default applies only
     * when the fragment has no arguments at all, as happens when it is not built through
     * newInstance.
     */
    protected fun createPresenter(): DashboardPresenter {
        return DashboardPresenter(arguments?.getBoolean(IS_ANNOUNCEMENTS_EXPANDED_ARG) ?: true,
                arguments?.getBoolean(IS_UPCOMING_EVENTS_EXPANDED_ARG) ?: true,
                arguments?.getBoolean(IS_MODULES_EXPANDED_ARG) ?: true)
    }

    override fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    override fun showFcmPrompt() {
        // Looking up the tag first keeps repeated prompts from stacking a second preferences
        // dialog on top of one already showing.
        val fragment = childFragmentManager.findFragmentByTag(NotificationPrefsDialogFragment.TAG)
        if (fragment == null) {
            val dialog: DialogFragment = NotificationPrefsDialogFragment.newInstance()
            dialog.show(childFragmentManager, NotificationPrefsDialogFragment.TAG)
        }
    }

    override fun showLoadError(message: String?) {
        hostView?.showLoadError(message)
    }

    override fun showBuilding(building: Building) {
        hostView?.showBuilding(building)
    }

    override fun showWarning(message: String?) {
        hostView?.showWarning(message)
    }

    override fun showTitle(title: String) {
        hostView?.showTitle(title)
    }

    override fun onModuleSelected(module: Module) {
        hostView?.onModuleSelected(module)
    }

    override fun showError(message: String?) {
        hostView?.showError(message)
    }

    override fun setRepairRequestsCount(repairRequestsCount: Int) {
        // Only the count is stored here; the adapter is not told to redraw, so the value shows
        // once the items are bound again.
        adapter.repairRequestsCount = repairRequestsCount
    }

    override fun onRefreshComplete() {
        hostView?.onRefreshComplete()
    }

    override fun onRefresh() {
        hostView?.onRefresh()
    }

    override fun showAlert(title: String, message: String, positiveAction: String) {
        // The fixed request code lets onActivityResult recognise the answer to this dialog and
        // open the profile form.
        showConfirmDialog(title, message, positiveAction, RC_INCOMPLETE_PROFILE)
    }

    override fun onSyncRequested() {
        hostView?.onSyncRequested()
    }

    override fun openModule(module: Module) {
        hostView?.openModule(module)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        accessibilityManager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The adapter holds the presenter so that its items can report clicks and expand or
        // collapse toggles back to it.
        adapter = DashboardAdapter(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val activity = activity
        titleContainer = activity?.findViewById<ViewGroup>(R.id.appBarContainer)
        // The title view is inflated against the activity's container for its layout params but
        // not attached, then added explicitly so onDestroyView can remove that same instance.
        titleView = inflater.inflate(R.layout.view_dashboard_title, titleContainer, false)
        titleContainer?.addView(titleView)
        // Blanking the activity title leaves the custom title view as the only title in the app
        // bar.
        activity?.title = ""
        return inflater.inflate(R.layout.fragment_dashboard_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
        // Without this removal, each recreation of the view would add one more title view to the
        // activity's app bar.
        titleContainer?.removeView(titleView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sync snack bar behavior is fitted to the list only when spoken feedback is off; with
        // a screen reader running, the list keeps the behavior it was given in its layout.
        if (isSpokenFeedbackDisabled(accessibilityManager)) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.moduleRecyclerView)
            val lp = recyclerView.layoutParams
            // A behavior can only be set on CoordinatorLayout params; with any other parent the
            // step is skipped.
            if (lp is CoordinatorLayout.LayoutParams) {
                val behavior = SyncSnackBarBehavior(context!!, null)
                lp.setBehavior(behavior)

                // After assigning a new behavior, we have to force a re-layout pass.
                requireView().findViewById<RecyclerView>(R.id.moduleRecyclerView).requestLayout()
            }
        }

        // Configure sync bar
        syncBar = BLSnackBar(requireView().findViewById<CoordinatorLayout>(R.id.container),
                presenter::onSyncActionClick)

        val list = requireView().findViewById<RecyclerView>(R.id.moduleRecyclerView)
        list.adapter = adapter
    }

    override fun setLoading(loading: Boolean) {
        hostView?.setLoading(loading)
    }

    override fun setEmptyState(visible: Boolean) {
        hostView?.setEmptyState(visible)
    }

    override fun openLink(url: String?, title: String?) {
        hostView?.openLink(url, title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity as? HomeActivity
        if (activity != null) {
            // Taps are buffered in groups of ten, so the consumer fires once per ten taps: after
            // 25 taps the list has scrolled to the top twice and five taps are still waiting.
            // BUFFER keeps every tap without dropping any while the main thread is busy.
            disposable = Flowable.create(ToolbarEmitter(activity), BackpressureStrategy.BUFFER)
                    .buffer(10)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ToolbarTapConsumer(activity), ErrorIgnorer.IGNORE_ERRORS)
        }
    }

    override fun showNotice(message: String?, important: Boolean) {
        hostView?.showNotice(message, important)
    }

    override fun setFabVisible(visible: Boolean) {
        hostView?.setFabVisible(visible)
    }

    override fun showProgress(show: Boolean) {
        // The tag is the only link to a dialog that is already showing, so it must match the tag
        // used in show below.
        val fragment = childFragmentManager.findFragmentByTag("ProgressDialogFragment") as? DialogFragment
        if (show) {
            if (fragment != null) {
                // A dialog is already up, so a second one is not stacked on it.
                return
            }
            val dialog = ProgressDialogFragment.newInstance(R.string.login_progress_dialog_message)
            // The user cannot dismiss the progress dialog; only a later call with show set to
            // false closes it.
            dialog.isCancelable = false
            dialog.show(childFragmentManager, "ProgressDialogFragment")
        } else if (fragment != null) {
            fragment.dismiss()
        }
    }

    override fun setErrorVisible(visible: Boolean) {
        val errorMessage = requireView().findViewById<View>(R.id.errorMessage) as TextView
        // GONE frees the message's space in the layout rather than leaving a blank gap.
        errorMessage.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setBadgeVisible(badge: String?, visible: Boolean) {
        hostView?.setBadgeVisible(badge, visible)
    }

    override fun updateSyncStatus(syncStatus: SyncStatus, dateText: String,
                                  baseUrl: String?, extraInfo: String?) {
        when (syncStatus) {
            SyncStatus.IN_PROGRESS -> {
                // The full-screen progress view appears only when the list is empty; when data is
                // already shown, the sync bar alone shows progress.
                if (adapter.itemCount == 0) {
                    val progress = requireView().findViewById<View>(R.id.progress)
                    progress.show()
                }
                syncBar.showProgress(getString(R.string.cancel_button))
            }

            SyncStatus.FAILED -> {
                val progress = requireView().findViewById<View>(R.id.progress)
                progress.hide()
                // extraInfo takes precedence over baseUrl as the secondary line; baseUrl is used
                // only when extraInfo is null.
                syncBar.showError(getString(R.string.sync_failed),
                        if (extraInfo != null) extraInfo else baseUrl,
                        getString(R.string.retry_button))
            }

            // A sync whose state is unknown is shown like a successful one, with the date text in
            // the bar.
            SyncStatus.SUCCESS, SyncStatus.UNKNOWN -> {
                val progress = requireView().findViewById<View>(R.id.progress)
                progress.hide()
                syncBar.showMessage(dateText,
                        if (extraInfo != null) extraInfo else baseUrl)
            }
        }
    }

    override fun showDashboard(isEnabled: Boolean, building: Building, occupant: Occupant,
                               modules: List<Module>, announcements: List<Announcement>,
                               eventsByDay: Map<Long, List<CalendarEvent>>,
                               areAnnouncementsExpanded: Boolean, areUpcomingEventsExpanded: Boolean,
                               areModulesExpanded: Boolean) {
        adapter.showBuildingCard = isEnabled
        adapter.building = building
        adapter.occupant = occupant
        adapter.modules = modules
        adapter.announcements = announcements
        adapter.eventsByDate = eventsByDay
        adapter.announcementsExpanded = areAnnouncementsExpanded
        adapter.eventsExpanded = areUpcomingEventsExpanded
        adapter.modulesExpanded = areModulesExpanded
        // All fields are set first and the items rebuilt once, so the list never shows a mix of
        // old and new data.
        adapter.rebuildItems()
        val progress = requireView().findViewById<View>(R.id.progress)
        // INVISIBLE hides the progress view but keeps the space it takes in the layout.
        progress.visibility = View.INVISIBLE
    }

    override fun goToBuildingSelection() {
        hostView?.goToBuildingSelection()
    }

    override fun openCalendarEvent(uid: String, eventTitle: String) {
        hostView?.openCalendarEvent(uid, eventTitle)
    }

    override fun openBulletinBoard(title: String) {
        hostView?.openBulletinBoard(title)
    }

    override fun openFrontDeskInstructions(title: String) {
        hostView?.openFrontDeskInstructions(title)
    }

    override fun openDeliveries(title: String) {
        hostView?.openDeliveries(title)
    }

    override fun openRepairRequests(title: String) {
        hostView?.openRepairRequests(title)
    }

    override fun openCalendarEvents() {
        hostView?.openCalendarEvents()
    }

    override fun onItemInserted(position: Int) {
        adapter.notifyItemInserted(position)
    }

    override fun onItemRemoved(position: Int) {
        adapter.notifyItemRemoved(position)
    }

    /**
     * Only the single item at position is refreshed, not a range.
     */
    override fun onItemRangeChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_home, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_refresh -> {
                // A manual refresh bypasses any check the presenter makes before a normal sync.
                presenter.forceSync()
                return true
            }
            R.id.action_smart_home -> {
                hostView?.openSollarix()
                return true
            }
        }
        // Unhandled items fall through to the default handling, which returns false so the
        // activity or other fragments can handle them.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result, such as the dialog being cancelled, leaves the user on the dashboard.
        if (requestCode == RC_INCOMPLETE_PROFILE && resultCode == Activity.RESULT_OK) {
            presenter.goToProfileForm()
        }
    }

    /**
     * Consumes clicks from [ToolbarEmitter]
     */
    private class ToolbarTapConsumer(private val activity: HomeActivity) : Consumer<List<Unit>> {

        /**
         * The list holds the buffered taps; only its arrival matters, not its size or contents.
         */
        override fun accept(o: List<Unit>) {
            activity.scrollListToTop()
        }
    }

    /**
     * Ignores errors of the toolbar tap stream.
     */
    private class ErrorIgnorer : Consumer<Throwable> {
        /**
         * Supplying an error consumer keeps a stream error from reaching RxJava's global handler
         * as an OnErrorNotImplementedException.
         */
        override fun accept(throwable: Throwable) {}

        companion object {

            val IGNORE_ERRORS = ErrorIgnorer()
        }
    }

    /**
     * Emits all taps (callbacks from [View.OnClickListener]) on the [Toolbar]
     */
    private class ToolbarEmitter(private val activity: HomeActivity) : FlowableOnSubscribe<Unit> {

        private class ToolbarClickListener(private val emitter: FlowableEmitter<Unit>) : View.OnClickListener {

            /**
             * Each tap becomes one Unit item; the stream never completes, so it ends only when the
             * subscription is disposed.
             */
            override fun onClick(v: View) {
                emitter.onNext(Unit)
            }
        }

        override fun subscribe(emitter: FlowableEmitter<Unit>) {
            // If the activity has no toolbar, no listener is set and the stream never emits.
            // Setting the listener replaces any click listener the toolbar already had.
            val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
            if (toolbar != null) {
                toolbar.setOnClickListener(ToolbarClickListener(emitter))
            }
        }
    }

    private fun showConfirmDialog(title: String?, message: String?, positiveAction: String?,
                                  requestCode: Int) {
        // A null message is passed on as an empty string; the title and action label are passed on
        // as given.
        val dialog = ConfirmationDialogFragment.newInstance(message.orEmpty(), title, positiveAction)
        // The target fragment and request code route the dialog's result back to this fragment's
        // onActivityResult.
        dialog.setTargetFragment(this@DashboardFragment, requestCode)

        val manager = fragmentManager
        // The dialog is shown through the parent fragment manager and is skipped silently when the
        // fragment is not attached to one.
        manager?.let { dialog.show(it, ConfirmationDialogFragment.TAG) }
    }

    companion object {

        private const val IS_ANNOUNCEMENTS_EXPANDED_ARG = "is_announcements_expanded_arg"
        private const val IS_UPCOMING_EVENTS_EXPANDED_ARG = "is_upcoming_events_expanded_arg"
        private const val IS_MODULES_EXPANDED_ARG = "is_modules_expanded_arg"
        private const val RC_INCOMPLETE_PROFILE = 100

        /**
         * Creates a fragment with some extra arguments
         *
         * @param areAnnouncementsExpanded true if the announcements group should be expanded
         * @param areUpcomingEventsExpanded true if the upcoming events group should be expanded
         * @param areModulesExpanded true if the modules group should be expanded
         */
        fun newInstance(areAnnouncementsExpanded: Boolean, areUpcomingEventsExpanded: Boolean,
                        areModulesExpanded: Boolean): DashboardFragment {
            // The flags go into the arguments bundle, which the framework keeps when the fragment
            // is recreated, so createPresenter reads the same values after a configuration change.
            val fragment = DashboardFragment()
            val args = Bundle()
            args.putBoolean(IS_ANNOUNCEMENTS_EXPANDED_ARG, areAnnouncementsExpanded)
            args.putBoolean(IS_UPCOMING_EVENTS_EXPANDED_ARG, areUpcomingEventsExpanded)
            args.putBoolean(IS_MODULES_EXPANDED_ARG, areModulesExpanded)
            fragment.arguments = args
            return fragment
        }
    }
}
