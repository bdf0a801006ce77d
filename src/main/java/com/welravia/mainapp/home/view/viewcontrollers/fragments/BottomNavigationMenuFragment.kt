/*
 * Shows the bottom navigation menu as an animated overlay with quick-action buttons and an
 * expandable list of access points. Taps on the buttons go to the presenter, which answers through
 * the BottomNavigationMenuView methods; most of those forward straight to hostView when it is
 * present. In this class the four action buttons lose clickability on tap and regain it only when
 * a staff message dialog is dismissed. The access point adapter lives as long as the fragment,
 * while the list view that shows it is rebuilt with each view.
 */
package com.welravia.mainapp.home.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getDrawable
import com.welravia.mainapp.core.utils.collapse
import com.welravia.mainapp.core.utils.expand
import com.welravia.mainapp.core.utils.showSuccessSnackBar
import com.welravia.mainapp.core.view.listeners.AnimationEndListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.home.presenter.BottomNavigationMenuPresenter
import com.welravia.mainapp.home.view.BottomNavigationMenuCallbacks
import com.welravia.mainapp.home.view.BottomNavigationMenuView
import com.welravia.mainapp.home.view.adapters.AccessPointItem
import com.welravia.mainapp.home.view.adapters.AccessPointListener
import com.welravia.mainapp.home.view.adapters.AccessPointsAdapter
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.accessControl as accessControlButtonView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.accessControlGroup as accessControlGroupView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.accessPointsList as accessPointsListView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.accessPointsListContainer as accessPointsListContainerView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.addBulletinBoardItem as bulletinBoardButtonView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.addBulletinBoardItemGroup as addBulletinBoardItemGroupView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.content as contentView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.fdiGroup as fdiGroupView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.menuContainer as menuContainerView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.reserveAnAmenity as reserveAnAmenityButtonView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.reserveAnAmenityGroup as reserveAnAmenityGroupView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.submitARepairRequest as submitRepairRequestButtonView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.submitARepairRequestGroup as submitARepairRequestGroupView
import kotlinx.android.synthetic.main.fragment_bottom_navigation_menu.submitFdi as submitFdiButtonView

/**
 * Bottom menu navigation fragment.
 */
class BottomNavigationMenuFragment :
    BaseFragment<BottomNavigationMenuCallbacks>(),
    BottomNavigationMenuView,
    AccessPointListener {

    /**
     * Must be assigned before the first click or access point selection, since every listener set
     * in onViewCreated reads it at call time; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: BottomNavigationMenuPresenter

    /**
     * Created once per fragment instance, so it outlives each view; passing this routes row
     * selections to onAccessPointSelected.
     */
    private val accessPointsAdapter = AccessPointsAdapter(listener = this)

    override val viewClass: Class<BottomNavigationMenuCallbacks> = BottomNavigationMenuCallbacks::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bottom_navigation_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content area runs the appear animation while the menu panel slides up;
        // startMenuFragmentDismissAnimation plays the reverse pair.
        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.appear))
        menuContainerView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up))

        contentView.setOnClickListener { presenter.onHomeMenuClick() }
        reserveAnAmenityButtonView.setOnClickListener {
            // All four action buttons are made unclickable before the presenter call so repeated
            // taps cannot start a second action; showStaffMessage is the only place here that
            // turns them back on.
            this.setActionsClickable(false)
            presenter.onReserveAnAmenityClick()
        }
        submitRepairRequestButtonView.setOnClickListener {
            this.setActionsClickable(false)
            presenter.onCreateNewRepairRequestClick()
        }
        bulletinBoardButtonView.setOnClickListener {
            this.setActionsClickable(false)
            presenter.onCreateNewBulletinBoardItemClick()
        }
        submitFdiButtonView.setOnClickListener {
            this.setActionsClickable(false)
            presenter.onCreateNewInstructionClick()
        }
        accessControlButtonView.setOnClickListener {
            // The list's current visibility decides the direction. If it is VISIBLE it collapses
            // and the trailing icon becomes expand-more; any other state expands it and the icon
            // becomes expand-less.
            if (accessPointsListContainerView.visibility == View.VISIBLE) {
                accessPointsListContainerView.collapse {
                    accessControlButtonView.setCompoundDrawablesWithIntrinsicBounds(
                        getDrawable(R.drawable.ic_access_point_door),
                        null,
                        getDrawable(R.drawable.ic_baseline_expand_more_24),
                        null
                    )
                }
            } else {
                // Set to VISIBLE before expand, so the check above treats the list as open from
                // now on and a second tap collapses it.
                accessPointsListContainerView.visibility = View.VISIBLE
                accessPointsListContainerView.expand {
                    accessControlButtonView.setCompoundDrawablesWithIntrinsicBounds(
                        getDrawable(R.drawable.ic_access_point_door),
                        null,
                        getDrawable(R.drawable.ic_baseline_expand_less_24),
                        null
                    )
                }
            }
        }
        // The adapter is attached after the listeners, and each new view gets the same adapter
        // instance again.
        accessPointsListView.adapter = accessPointsAdapter
    }

    override fun onAccessPointSelected(accessPointId: String) {
        // The access point id reaches the presenter unchanged; the presenter's result comes back
        // through setAccessPointEnabled or showOpenDoorSuccess.
        presenter.openAccessPoint(accessPointId)
    }

    override fun onDestroyView() {
        // The adapter is detached before the view is torn down because the adapter outlives the
        // view and would otherwise stay tied to the destroyed list.
        accessPointsListView.adapter = null
        super.onDestroyView()
    }

    override fun closeMenu() {
        hostView?.closeMenu()
    }

    /**
     * Runs onDismissAnimationEndAction once. If there is no context or no content view, it runs at
     * once; otherwise it runs when the disappear animation on the content view ends. The
     * slide-down on the menu panel has no listener, so the callback waits only for the content
     * animation.
     */
    fun startMenuFragmentDismissAnimation(onDismissAnimationEndAction: () -> Unit) {
        // return with the call's Unit result both runs the action and exits, so no animation is
        // loaded without a context.
        val context = getContext() ?: return onDismissAnimationEndAction()
        val disappearAnim = AnimationUtils.loadAnimation(context, R.anim.disappear).apply {
            setAnimationListener(
                AnimationEndListener {
                    onDismissAnimationEndAction()
                }
            )
        }
        menuContainerView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down))
        // startAnimation returns Unit, which is never null, so the elvis branch runs only when
        // contentView is null, for example after the view has been destroyed.
        contentView?.startAnimation(disappearAnim) ?: onDismissAnimationEndAction()
    }

    override fun showErrorMessage(errorMessage: String) {
        // With no fragment manager nothing is shown. Unlike showStaffMessage, dismissing this
        // dialog leaves the action buttons as they are.
        this.fragmentManager?.let {
            MessageDialogFragment.newInstance(errorMessage).show(
                it,
                MessageDialogFragment.tag
            )
        }
    }

    override fun showStaffMessage(message: String) {
        this.fragmentManager?.let {
            MessageDialogFragment.newInstance(message).apply {
                // Dismissing the dialog re-enables the action buttons that a click had disabled.
                setDismissCallback {
                    this@BottomNavigationMenuFragment.setActionsClickable(true)
                }
            }.show(
                it,
                MessageDialogFragment.tag
            )
        }
    }

    override fun setAccessControlVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden group also gives up its layout space; the same
        // holds for the other visibility setters below.
        accessControlGroupView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setReserveAnAmenityVisible(visible: Boolean) {
        reserveAnAmenityGroupView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSubmitRepairRequestVisible(visible: Boolean) {
        submitARepairRequestGroupView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAddBulletinBoardItemVisible(visible: Boolean) {
        addBulletinBoardItemGroupView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setFdiGroupVisible(visible: Boolean) {
        fdiGroupView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun refreshAccessPoints() {
        hostView?.refreshAccessPoints()
    }

    override fun setAccessPoints(accessPoints: List<AccessPointItem>) {
        // Replaces the whole list held by the shared adapter, which stays attached across view
        // rebuilds.
        accessPointsAdapter.accessPoints = accessPoints
    }

    override fun setNavigationEnabled(enabled: Boolean) {
        hostView?.setNavigationEnabled(enabled)
    }

    override fun setMenuEnabled(enabled: Boolean) {
        hostView?.setMenuEnabled(enabled)
    }

    override fun setMenuLoading(loading: Boolean) {
        hostView?.setMenuLoading(loading)
    }

    override fun openReserveAnAmenityScreen() {
        hostView?.openReserveAnAmenityScreen()
    }

    override fun openNewRepairRequest(isQuickAdd: Boolean) {
        hostView?.openNewRepairRequest(isQuickAdd)
    }

    override fun openNewFrontDeskInstruction(isQuickAdd: Boolean) {
        hostView?.openNewFrontDeskInstruction(isQuickAdd)
    }

    override fun openNewBulletinBoardItem(isQuickAdd: Boolean) {
        hostView?.openNewBulletinBoardItem(isQuickAdd)
    }

    override fun setAccessPointEnabled(accessPointId: String, enabled: Boolean) {
        // The enabled flag is passed to the adapter's setAccessPointSelected for the row with the
        // matching id.
        accessPointsAdapter.setAccessPointSelected(accessPointId, enabled)
    }

    override fun showOpenDoorSuccess() {
        // The snackbar is attached to the menu panel and shown before closeMenu asks the host to
        // close the menu.
        menuContainerView.showSuccessSnackBar(
            getString(R.string.open_door_success_message)
        )
        this.closeMenu()
    }

    /**
     * Covers only the four action buttons; the content area and the access control toggle stay
     * clickable.
     */
    private fun setActionsClickable(clickable: Boolean) {
        reserveAnAmenityButtonView.isClickable = clickable
        submitRepairRequestButtonView.isClickable = clickable
        bulletinBoardButtonView.isClickable = clickable
        submitFdiButtonView.isClickable = clickable
    }

    companion object {
        /**
         * Creates the fragment without an arguments bundle; the presenter still has to be assigned
         * separately.
         */
        fun newInstance() = BottomNavigationMenuFragment().apply {}
    }
}
