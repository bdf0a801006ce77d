/*
 * Hosts four tab fragments and places a toggle view into the activity's toolbar container, which
 * lives outside this fragment's own view and so is removed again in onDestroyView. A presenter
 * drives the screen through the view methods: it sets the unit name, enables the toggle, shows
 * sync errors in a snack bar and opens list bottom sheets. A choice in a list dialog comes back
 * through onActivityResult, and request code 1 or 2 tells whether it was a unit or an option.
 * Callbacks from the child tabs are passed straight on to hostView. onCreate must run before
 * onViewCreated, because it sets up the accessibility manager that onViewCreated reads.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.CheckedTextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getDrawable
import com.welravia.mainapp.core.utils.isSpokenFeedbackDisabled
import com.welravia.mainapp.core.view.BLSnackBar
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseTabsFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ListBottomSheetDialog
import com.welravia.mainapp.home.view.SyncSnackBarBehavior
import com.welravia.mainapp.sollarix.presenter.SollarixTabsPresenter
import com.welravia.mainapp.sollarix.view.SollarixRoomListener
import com.welravia.mainapp.sollarix.view.SollarixTabsCallbacks
import com.welravia.mainapp.sollarix.view.SollarixTabsMenuView
import com.welravia.mainapp.sollarix.view.SollarixTabsView
import com.welravia.mainapp.sollarix.view.SollarixTabsViewModel
import com.welravia.mainapp.sollarix.view.ScenesViewModel
import com.welravia.mainapp.sollarix.view.SollarixNavigationView
import javax.inject.Inject

class SollarixTabsFragment
  : BaseTabsFragment<SollarixTabsViewModel>(), SollarixTabsView, SollarixRoomListener,
    SollarixTabsCallbacks, ScenesViewModel, SollarixTabsMenuView {

  override val viewClass: Class<SollarixTabsViewModel>
    get() = SollarixTabsViewModel::class.java

  // The getter builds new fragment instances on every read.
  override val tabs: List<BaseFragment2<out BaseView>>
    get() = listOf(
      SollarixControlFragment.newInstance(),
      SollarixGuestsFragment.newInstance(),
      SollarixScenesFragment.newInstance(),
      SollarixRoutinesFragment.newInstance())

  @Inject
  lateinit var presenter: SollarixTabsPresenter

  private lateinit var syncBar: BLSnackBar
  // Set in onCreate and read in onViewCreated; onCreate runs first.
  private lateinit var accessibilityManager: AccessibilityManager
  // Nullable because it is attached to the activity's toolbar rather than to this fragment's view.
  private var calendarToggle: CheckedTextView? = null
  private var toolbarContainer: ViewGroup? = null


  companion object {
    val TAG: String = SollarixTabsFragment::class.java.simpleName
    fun newInstance() = SollarixTabsFragment()
  }


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {

      toolbarContainer = activity?.findViewById<ViewGroup>(R.id.toolbarContainer)
      // The container is passed only so the inflater can produce layout params. Because
      // attachToRoot is false, the view is added by hand below.
      calendarToggle =
        inflater.inflate(R.layout.view_calendar_toggle, toolbarContainer, false) as CheckedTextView
      // The container's own Toolbar.LayoutParams are given CENTER_HORIZONTAL and then reused as
      // the toggle's params when it is added.
      val params = toolbarContainer?.layoutParams as Toolbar.LayoutParams
      params.gravity = Gravity.CENTER_HORIZONTAL
      toolbarContainer?.addView(calendarToggle, params)

    return inflater.inflate(R.layout.fragment_sollarix_tabs, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    activity?.setTitle(R.string.sollarix_smart_home)
    // The toggle is not a heading until setCurrentUnitName puts a unit name in it.
    calendarToggle?.let { ViewCompat.setAccessibilityHeading(it, false) }
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    val moreItem = menu.findItem(R.id.sollarix_more)
    // The presenter is asked again each time the menu is prepared, and invalidateMenu triggers
    // that re-preparation.
    moreItem.isVisible = presenter.isMoreMenuVisible()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId != R.id.sollarix_more) return super.onOptionsItemSelected(item)
    presenter.onMoreClicked()
    return true
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_sollarix, menu)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The sync snack bar behaviour goes on the pager only when spoken feedback is off.
    // requestLayout makes the new behaviour take effect.
    if (isSpokenFeedbackDisabled(accessibilityManager)) {
      val vp = requireView().findViewById<ViewPager>(R.id.fragmentPager)
      (vp.layoutParams as? CoordinatorLayout.LayoutParams)?.let {
        it.behavior = SyncSnackBarBehavior(context!!, null)
        requireView().findViewById<ViewPager>(R.id.fragmentPager).requestLayout()
      }
    }

    val container = requireView().findViewById<CoordinatorLayout>(R.id.sollarixTabsFragmentContainer)
    // The bar is created here, so showSyncStatus must not be called before the view exists.
    syncBar = BLSnackBar(container)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The toggle sits in the activity toolbar, which outlives this view. Without this removal, the
    // next onCreateView would add a second toggle.
    toolbarContainer?.removeView(calendarToggle)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this call, the options menu callbacks are not invoked for this fragment.
    setHasOptionsMenu(true)
    accessibilityManager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Cancelled or failed dialog results are ignored.
    if (resultCode != Activity.RESULT_OK) return

    // These codes match the setTargetFragment calls: 1 in showUnitDialog and 2 in
    // showOptionsDialog.
    when (requestCode) {
      1 -> {
        // Unit selected
        val index = data?.getIntExtra(ListBottomSheetDialog.EXTRA_INDEX, -1) ?: -1
        // The index is -1 when data or the extra is missing, so only real positions from 0 upward
        // reach the presenter.
        if (index > -1) presenter.onUnitSelected(index)
      }
      2 -> {
        // Option selected
        val index = data?.getIntExtra(ListBottomSheetDialog.EXTRA_INDEX, -1) ?: -1
        if (index > -1) presenter.onOptionSelected(index)
      }
    }
  }

  override fun showSyncStatus(show: Boolean) {
    if (show) {
      syncBar.showError(getString(R.string.error_lost_connection))
    } else {
      syncBar.dismiss()
    }
  }

  override fun dismissListDialog() {
    // Both dialogs use the same tag, so this dismisses whichever list dialog is showing.
    val dialog = fragmentManager?.findFragmentByTag(ListBottomSheetDialog.TAG) ?: return
    (dialog as? ListBottomSheetDialog)?.dismiss()
  }

  override fun showUnitDialog(unitNames: List<String>) {
    val dialog =
      ListBottomSheetDialog.newInstance(getString(R.string.sollarix_select_unit), ArrayList(unitNames))
    dialog.setTargetFragment(this, 1)
    fragmentManager?.let { dialog.show(it, ListBottomSheetDialog.TAG) }
  }

  override fun showOptionsDialog(options: List<String>) {
    // The options dialog is created without a title, unlike the unit dialog.
    val dialog = ListBottomSheetDialog.newInstance(items = ArrayList(options))
    dialog.setTargetFragment(this, 2)
    fragmentManager?.let { dialog.show(it, ListBottomSheetDialog.TAG) }
  }

  override fun setCurrentUnitName(currentUnitName: String) {
    // The unit name is shown in the toggle instead of the activity title and marked as a heading;
    // resetTitle undoes all three steps.
    activity?.setTitle(null)
    calendarToggle?.text = currentUnitName
    calendarToggle?.let { ViewCompat.setAccessibilityHeading(it, true) }
  }

  override fun resetTitle() {
    activity?.setTitle(R.string.sollarix_smart_home)
    calendarToggle?.text = null
    calendarToggle?.let { ViewCompat.setAccessibilityHeading(it, false) }
  }

  override fun setToggleEnabled(enabled: Boolean) {
    calendarToggle?.isEnabled = enabled
    // The expand arrow appears only when the toggle can be tapped.
    calendarToggle?.checkMarkDrawable = if (enabled) {
      getDrawable(R.drawable.ic_expand_more_white_24dp)
    } else {
      null
    }

    if (enabled) {
      calendarToggle?.setOnClickListener {
        presenter.onCalendarToggleClicked()
      }
    } else {
      // The listener is removed so a disabled toggle does nothing.
      calendarToggle?.setOnClickListener(null)
    }
  }

  override fun invalidateMenu() {
    activity?.invalidateOptionsMenu()
  }

  override fun onListUpdated() {
    // This and the methods below pass tab callbacks on to hostView unchanged; when hostView is
    // null they do nothing.
    hostView?.onListUpdated()
  }

  override fun onRoomSelected(id: Long) {
    hostView?.onRoomSelected(id)
  }

  override fun onItemToggled(id: Long) {
    hostView?.onItemToggled(id)
  }

  override fun onItemRemoved(id: Long) {
    hostView?.onItemRemoved(id)
  }

  override fun onItemEdited(id: Long) {
    hostView?.onItemEdited(id)
  }

  override fun onSyncStarted() {
    hostView?.onSyncStarted()
  }

  override fun onSyncFailed() {
    hostView?.onSyncFailed()
  }

  override fun onSyncComplete() {
    hostView?.onSyncComplete()
  }

  // Nothing happens unless the host implements SollarixNavigationView.
  override fun openLogin() {
    (hostView as? SollarixNavigationView)?.openSollarixLogin()
  }

  // A scene id of -1 opens a new scene.
  override fun openScene(sceneId: Long) {
    hostView?.openSceneDetails(sceneId)
  }

  override fun refresh() {
    // A refresh is reported to the host as a list update, the same call that onListUpdated makes.
    hostView?.onListUpdated()
  }
}
