/*
 * A bottom navigation bar built on a ConstraintLayout base. It lays out at most four item views
 * split into left and right groups around an optional floating action button in the middle.
 * setMenuItems rebuilds the item views, and every change to the set of children ends in
 * updateConstraints, which rewires the horizontal chains depending on whether the center button is
 * attached. Tapping the center button toggles an open or closed menu state with rotation and tint
 * animations, and an item tap made while the menu is open waits for it to close before reaching
 * the listener. The selected item and the menu state go into a parcelable saved state and are
 * replayed without animation on restore.
 */
package com.welravia.mainapp.core.view.bottomnavigationbar

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getDrawable
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.core.utils.observableWithDidSetPair
import com.welravia.mainapp.core.view.listeners.AnimationEndListener
import com.google.android.material.floatingactionbutton.FloatingActionButton

class BottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomNavigationView(context, attrs, defStyleAttr) {

    /**
     * Built once per view but not attached here; addCenterButton inserts it. The generated id lets
     * ConstraintSet reference it, and the bottom margin lifts it above the bar's bottom edge by
     * shift plus padding.
     */
    private val centerButton: FloatingActionButton = FloatingActionButton(context).apply {
        id = View.generateViewId()
        size = FloatingActionButton.SIZE_NORMAL
        compatElevation = 0f
        backgroundTintList = ColorStateList.valueOf(getColor(R.color.dashboard_fab_closed))
        setImageDrawable(getDrawable(R.drawable.ic_add_white_48dp))
        // customSize replaces the SIZE_NORMAL diameter with the configured one.
        customSize = centerViewDiameter.toInt()
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                0,
                0,
                0,
                (centerViewShift + centerViewPadding).toInt()
            )
        }
        // The same button both opens and closes the menu, and the analytics event is logged only
        // on the opening tap.
        setOnClickListener {
            if (!isMenuOpen()) {
                getFirebaseAnalytics().logBlEvent("Quick_Add_Button_Clicked")
                openMenu()
            } else {
                closeMenu()
            }
        }
    }

    private var navigationClickListener: NavigationViewOnClickListener? = null
    /**
     * Starts as HOME; on each assignment the callback marks selected only those item views whose
     * tag equals the new value, which deselects all others.
     */
    private var selectedMenuItem: BottomNavigationMenuItem by observableWithDidSetPair(BottomNavigationMenuItem.HOME) { _, newValue ->
        children
            .filter { it is BottomNavigationMenuItemView }
            .forEach { it.isSelected = it.tag == newValue }
    }

    /**
     * Written only by openMenu, closeMenu and state restore, and read by the click handlers and
     * onSaveInstanceState.
     */
    private var menuOpen: Boolean = false

    /**
     * The enum stored in tag is what selection and the restored state compare against, and the
     * side decides which chain updateConstraints puts the view in.
     */
    private fun createMenuItemView(
        side: BottomNavigationMenuItemSide,
        menuItem: BottomNavigationMenuItem
    ): BottomNavigationMenuItemView {
        return BottomNavigationMenuItemView(side, context).apply {
            tag = menuItem
            text = menuItem.titleResId.getFormattedString(true)
            setHeight(mainContentHeight.toInt())
            setCompoundDrawablesWithIntrinsicBounds(0, menuItem.iconResId, 0, 0)
            // The listener call may be deferred until the close animation finishes, but the
            // selection highlight changes at once.
            setOnClickListener {
                handleItemClick(menuItem)
                selectedMenuItem = menuItem
            }
        }
    }

    /**
     * Takes color resource ids, resolves them, and lets ArgbEvaluator blend the packed ARGB ints
     * channel by channel; each frame replaces the whole tint. A duration of 0 jumps straight to
     * the end color.
     */
    private fun animateCenterButtonColor(
        fromColor: Int,
        toColor: Int,
        animationDuration: Long
    ) {
        val colorAnim = ValueAnimator()
        colorAnim.setIntValues(getColor(fromColor), getColor(toColor))
        colorAnim.setEvaluator(ArgbEvaluator())
        colorAnim.addUpdateListener { animator ->
            centerButton.backgroundTintList =
                ColorStateList.valueOf(animator.animatedValue as Int)
        }
        colorAnim.duration = animationDuration
        colorAnim.start()
    }

    /**
     * While the menu is open, the listener is passed to closeMenu as its after-animation action,
     * so navigation happens only after the close rotation; otherwise it is called immediately.
     */
    private fun handleItemClick(item: BottomNavigationMenuItem) {
        if (menuOpen) {
            closeMenu {
                navigationClickListener?.onNavigationItemClick(item)
            }
        } else {
            navigationClickListener?.onNavigationItemClick(item)
        }
    }

    /**
     * Does not check menuOpen first. A duration of 300 ms is used for taps and 0 for state
     * restore.
     */
    private fun openMenu(animate: Boolean = true) {
        val duration = if (animate) 300L else 0L

        val rotateForward =
            AnimationUtils.loadAnimation(context, R.anim.rotate_forward).apply {
                this.duration = duration
                // Re-enabling the click here pairs with the isClickable = false below, so a second
                // tap cannot start a reverse rotation mid-animation.
                setAnimationListener(AnimationEndListener { centerButton.isClickable = true })
            }
        centerButton.startAnimation(rotateForward)
        animateCenterButtonColor(
            R.color.dashboard_fab_closed,
            R.color.dashboard_fab_opened,
            duration
        )
        centerButton.isClickable = false

        // The listener hears about the open right away, before the rotation and color change have
        // finished.
        navigationClickListener?.onMenuOpened()
        menuOpen = true
    }

    /**
     * If the menu is already closed, afterAnimationAction runs synchronously and no onMenuClosed
     * is sent. Otherwise it is handed to the AnimationEndListener together with re-enabling the
     * button.
     */
    fun closeMenu(animate: Boolean = true, afterAnimationAction: () -> Unit = {}) {
        if (!menuOpen) {
            afterAnimationAction()
            return
        }
        val duration = if (animate) 300L else 0L
        val rotateBackward = AnimationUtils.loadAnimation(this@BottomNavigationView.context, R.anim.rotate_backward).apply {
            this.duration = duration
            setAnimationListener(AnimationEndListener {
                centerButton.isClickable = true
                afterAnimationAction()
            })
        }
        centerButton.startAnimation(rotateBackward)

        // Reverses the open tint so the button goes back to the closed color over the same
        // duration as the rotation.
        animateCenterButtonColor(
            R.color.dashboard_fab_opened,
            R.color.dashboard_fab_closed,
            duration
        )

        centerButton.isClickable = false

        // Sent before the animation ends and therefore before any deferred item click from
        // handleItemClick.
        navigationClickListener?.onMenuClosed()
        menuOpen = false
    }

    /**
     * Callers go through setMenuItems, which enforces the four-item cap before this runs.
     */
    private fun populateMenuItems(
        leftItems: List<BottomNavigationMenuItem>,
        rightItems: List<BottomNavigationMenuItem>
    ) {
        // addCenterButton always inserts at index 0, so removing from index 1 onward drops only
        // item views.
        if (isCenterButtonAttached()) {
            // The center button is always the first child, so keep it
            removeViews(1, childCount - 1)
        } else {
            removeAllViews()
        }

        leftItems.forEach {
            addView(createMenuItemView(BottomNavigationMenuItemSide.LEFT, it))
        }

        rightItems.forEach {
            addView(createMenuItemView(BottomNavigationMenuItemSide.RIGHT, it))
        }

        // New views start unselected, so the current selection is re-applied. The center button's
        // tag is never set, so it cannot match.
        val itemToBeSelected = children.firstOrNull { it.tag == selectedMenuItem }
        itemToBeSelected?.let { it.isSelected = true }

        updateConstraints()
    }

    /**
     * Cloning first keeps the sizes and margins already on the children; only the connections
     * below are added on top.
     */
    private fun updateConstraints() {
        val constraints = ConstraintSet().apply {
            clone(this@BottomNavigationView)
        }

        // Every child, including the center button, is pinned to the parent bottom, so they share
        // a bottom edge apart from the button's margin.
        children.forEach {
            constraints.connect(
                it.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
        }

        // Left and right both tied to the parent centers the button horizontally.
        if (isCenterButtonAttached()) {
            constraints.connect(
                centerButton.id,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT
            )
            constraints.connect(
                centerButton.id,
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT
            )

            // With two or more left items they form a packed chain between the parent's left edge
            // and the button's left edge; for example, items A and B give parent → A → B → button,
            // grouped in the middle of that gap.
            if (children
                    .filter { it is BottomNavigationMenuItemView && it.side == BottomNavigationMenuItemSide.LEFT }
                    .count() > 1
            ) {
                constraints.createHorizontalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT,
                    centerButton.id,
                    ConstraintSet.LEFT,
                    children
                        .filter { it is BottomNavigationMenuItemView && it.side == BottomNavigationMenuItemSide.LEFT }
                        .map { it.id }
                        .toList()
                        .toIntArray(),
                    null,
                    ConstraintSet.CHAIN_PACKED
                )
            } else if (children.firstOrNull {
                    it is BottomNavigationMenuItemView && it.side == BottomNavigationMenuItemSide.LEFT
                } != null) {
                constraints.connect(
                    children.first { it is BottomNavigationMenuItemView && it.side == BottomNavigationMenuItemSide.LEFT }.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                constraints.connect(
                    children.first { it is BottomNavigationMenuItemView && it.side == BottomNavigationMenuItemSide.LEFT }.id,
                    ConstraintSet.END,
                    centerButton.id,
                    ConstraintSet.START
                )
            }

            // Mirror of the left side: the chain runs from the button's right edge to the parent's
            // right edge.
            if (children
                    .filter { it is BottomNavigationMenuItemView && it.side == BottomNavigationMenuItemSide.RIGHT }
                    .count() > 1
            ) {
                constraints.createHorizontalChain(
                    centerButton.id,
                    ConstraintSet.RIGHT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT,
                    children
                        .filter { it is BottomNavigationMenuItemView && it.side == BottomNavigationMenuItemSide.RIGHT }
                        .map { it.id }
                        .toList()
                        .toIntArray(),
                    null,
                    ConstraintSet.CHAIN_PACKED
                )
            } else if (children.firstOrNull {
                    it is BottomNavigationMenuItemView && it.side == BottomNavigationMenuItemSide.RIGHT
                } != null) {
                constraints.connect(
                    children.first { it is BottomNavigationMenuItemView && it.side == BottomNavigationMenuItemSide.RIGHT }.id,
                    ConstraintSet.START,
                    centerButton.id,
                    ConstraintSet.END
                )
                constraints.connect(
                    children.first { it is BottomNavigationMenuItemView && it.side == BottomNavigationMenuItemSide.RIGHT }.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
            }
        } else {
            // Without the center button, every child is an item view. The left and right groups
            // are then chained together across the full width in child order, so their sides no
            // longer matter.
            if (children.count() > 1) {
                constraints.createHorizontalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT,
                    children
                        .map { it.id }
                        .toList()
                        .toIntArray(),
                    null,
                    ConstraintSet.CHAIN_PACKED
                )
            } else if (children.firstOrNull() != null) {
                constraints.connect(
                    children.first().id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                constraints.connect(
                    children.first().id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
            }
        }

        // Writes the rebuilt constraints back onto this layout's children.
        constraints.applyTo(this)
    }

    /**
     * The cap counts both sides together: three left plus two right is five, which throws before
     * any existing view is removed.
     */
    fun setMenuItems(leftItems: List<BottomNavigationMenuItem>, rightItems: List<BottomNavigationMenuItem>) {
        if (leftItems.size + rightItems.size > 4) {
            throw IllegalArgumentException("The number of menu items cannot be more than 4")
        }
        populateMenuItems(leftItems, rightItems)
    }

    /**
     * indexOfChild returns -1 for a view that is not a direct child.
     */
    override fun isCenterButtonAttached(): Boolean {
        return indexOfChild(centerButton) != -1
    }

    /**
     * After removal, updateConstraints switches to the full-width chain.
     */
    fun removeCenterButton() {
        if (isCenterButtonAttached()) {
            removeView(centerButton)
            updateConstraints()
        }
    }

    fun isMenuOpen() = menuOpen

    /**
     * Index 0 is required by populateMenuItems, which keeps only the first child when clearing
     * items.
     */
    fun addCenterButton() {
        if (!isCenterButtonAttached()) {
            addView(centerButton, 0)
            updateConstraints()
        }
    }

    /**
     * Only ordinals above zero are applied; 0 and the default -1 leave the current selection.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val newState = state as? SavedState
        newState?.let {
            if (it.selectedIndex > 0) {
                selectedMenuItem = BottomNavigationMenuItem.values()[it.selectedIndex]
            }
            // menuOpen is set before replaying. When it is false, closeMenu returns at its first
            // check and runs only its empty action; when it is true, openMenu runs with no
            // animation and notifies onMenuOpened again.
            menuOpen = it.menuOpen
            if (menuOpen) {
                openMenu(false)
            } else {
                closeMenu(false)
            }
        }
        // Hands the base class its own nested state when the state is a SavedState, otherwise the
        // state as received.
        super.onRestoreInstanceState(newState?.superState ?: state)
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The SavedState constructor needs a non-null Parcelable, hence the fallback to
        // EMPTY_STATE.
        val superState = super.onSaveInstanceState() ?: BaseSavedState.EMPTY_STATE
        val newState = SavedState(superState)
        newState.selectedIndex = selectedMenuItem.ordinal
        newState.menuOpen = menuOpen
        return newState
    }

    fun setOnNavigationViewClickListener(onNavigationViewClickListener: NavigationViewOnClickListener) {
        navigationClickListener = onNavigationViewClickListener
    }

    /**
     * Fields are read from the parcel in the same order writeToParcel writes them: selectedIndex,
     * then menuOpen.
     */
    private class SavedState : BaseSavedState {

        var selectedIndex: Int = -1
        var menuOpen: Boolean = false

        constructor(superState: Parcelable): super(superState)

        private constructor(parcel: Parcel) : super(parcel) {
            selectedIndex = parcel.readInt()
            // The Boolean travels as an int, 1 for true and 0 for false.
            menuOpen = parcel.readInt() != 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(selectedIndex)
            out.writeInt(if (menuOpen) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }

            }

        }

    }

}
