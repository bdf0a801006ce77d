/*
 * Draws a row of day toggles bound to a DaysOfWeek bitmask value. The row is built once from
 * styled attributes, and each day view is tagged with its bit. A click toggles that bit in the
 * held value, flips the view's selection and reports the same value to onDaysSelectionChanged.
 * setDaysOfWeek and the saved-state round trip replace the value and resync the selection without
 * rebuilding the views.
 */
package com.welravia.mainapp.sollarix.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.welravia.clancyquay.R
import com.welravia.mainapp.sollarix.model.DaysOfWeek

class DaysOfWeekView(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), View.OnClickListener {

    /**
     * Receives the view's own DaysOfWeek instance after every click that changes it.
     */
    var onDaysSelectionChanged: ((newSelection: DaysOfWeek) -> Unit)? = null

    private var daysOfWeek = DaysOfWeek()
    private var dayTextColor: ColorStateList? = null
    private var dayBackground: Drawable? = null
    private var dayTextSize = 0
    private var daySpacing = 0
    private var dayWidth = 0

    init {
        // Indices 0 to 4 are attribute positions in R.styleable.DaysOfWeekView. A size of 0 means
        // unset and is checked with > 0 below.
        val array = context.obtainStyledAttributes(attrs, R.styleable.DaysOfWeekView)
        try {
            dayBackground = array.getDrawable(0)
            dayTextColor = array.getColorStateList(3)
            dayTextSize = array.getDimensionPixelSize(4, 0)
            dayWidth = array.getDimensionPixelSize(2, 0)
            daySpacing = array.getDimensionPixelSize(1, 0)
        } finally {
            array.recycle()
        }

        rebuildDayViews()
    }

    private fun rebuildDayViews() {
        removeAllViews()

        //  Build the individual day views
        for (day in DayOrder.order()) {
            // The day's position picks its bit, and that bit is stored as the view's tag so that
            // clicks and setDaysOfWeek can find it.
            val bitmask = dayToBitmask(day)
            val dayView = TextView(ContextThemeWrapper(context, R.style.NormalTextStyle))

            // A width of 0 in a ConstraintLayout means match constraints, so days without a set
            // width stretch and share the row width along the chain.
            dayView.layoutParams =
                ConstraintLayout.LayoutParams(if (dayWidth > 0) dayWidth else 0, ViewGroup.LayoutParams.WRAP_CONTENT)
            dayView.background = dayBackground ?: ContextCompat.getDrawable(dayView.context, R.drawable.selector_view_bg)
            dayView.setTextColor(
                dayTextColor ?: ContextCompat.getColorStateList(dayView.context, R.color.selector_view_text_color)
            )
            dayView.setLines(1)

            if (dayTextSize > 0) {
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize.toFloat())
            }

            dayView.gravity = Gravity.CENTER
            dayView.isClickable = true
            dayView.isFocusable = true
            dayView.id = View.generateViewId()
            dayView.text = DaysOfWeek.getShortWeekdayName(bitmask)
            dayView.isSelected = daysOfWeek.containsDay(bitmask)
            dayView.tag = bitmask

            dayView.setOnClickListener(this)

            // The position is used as the child index, so DayOrder.order() must yield values that
            // are valid insertion positions in sequence.
            addView(dayView, day)
        }

        //  Do some layout on the individual pieces
        val layout = ConstraintSet()

        // Cloning first keeps the sizes of the new children, which the chain and the margins then
        // build on.
        layout.clone(this)

        layout.createHorizontalChain(
            ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
            children.map { it.id }.toList().toIntArray(), null,
            ConstraintSet.CHAIN_SPREAD
        )

        for (index in 0 until childCount) {
            val child = getChildAt(index)

            layout.connect(child.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

            // Every day except the last gets the right margin, so with spacing 8px and seven days
            // there are six gaps of 8px.
            if (index != DayOrder.order().size - 1 && daySpacing > 0) {
                layout.setMargin(child.id, ConstraintSet.RIGHT, daySpacing)
            }
        }

        layout.applyTo(this)
    }

    //  Maps a position in the row to the bit that the day has in DaysOfWeek
    private fun dayToBitmask(day: Int): Int {
        return when (day) {
            // For example, position 0 yields 32 and position 6 yields 64; any position outside 0
            // to 6 throws.
            0 -> 32
            1 -> 16
            2 -> 8
            3 -> 4
            4 -> 2
            5 -> 1
            6 -> 64
            else -> throw IllegalArgumentException("Wrong day index: $day")
        }
    }

    override fun onClick(v: View) {
        // A disabled view ignores clicks, leaving both the value and the selection unchanged.
        if (isEnabled) {
            daysOfWeek.toggleDay(v.tag as Int)

            v.isSelected = !v.isSelected

            onDaysSelectionChanged?.invoke(daysOfWeek)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        var savedState = state

        if (savedState is SavedState) {
            // Restoring goes through setDaysOfWeek, so the selection of the day views follows the
            // saved value.
            savedState.daysOfWeek?.let { setDaysOfWeek(it) }

            // The superclass expects its own state, so the wrapper is unwrapped before the state
            // is passed on.
            savedState = savedState.superState
        }

        super.onRestoreInstanceState(savedState)
    }

    override fun onSaveInstanceState(): Parcelable {
        // The wrapper needs a non-null parent state, so EMPTY_STATE stands in when the superclass
        // returns none.
        val parcelable = super.onSaveInstanceState() ?: View.BaseSavedState.EMPTY_STATE
        val state = SavedState(parcelable)

        state.setDaysOfWeek2(daysOfWeek)

        return state
    }

    fun setDaysOfWeek(daysOfWeek: DaysOfWeek) {
        // Stores the given instance itself, so later clicks toggle bits on the caller's object
        // too.
        this.daysOfWeek = daysOfWeek

        for (index in 0 until childCount) {
            getChildAt(index).run {
                isSelected = daysOfWeek.containsDay(tag as Int)
            }
        }
    }

    private class SavedState : View.BaseSavedState {

        var daysOfWeek: DaysOfWeek? = null

        constructor(parcel: Parcel) : super(parcel) {
            // Must read fields in the same order writeToParcel writes them: superclass state
            // first, then the days value.
            daysOfWeek = parcel.readParcelable(DaysOfWeek::class.java.classLoader)
        }

        constructor(superState: Parcelable) : super(superState)

        fun setDaysOfWeek2(daysOfWeek: DaysOfWeek?) {
            this.daysOfWeek = daysOfWeek
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeParcelable(daysOfWeek, flags)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which Parcelable lookup requires.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState?> = object : Parcelable.Creator<SavedState?> {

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
