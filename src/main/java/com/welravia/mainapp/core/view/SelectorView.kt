/*
 * Builds a horizontal strip of selectable text items from an entry array, each a TextView whose
 * tag holds its index. A click looks up that index from the tag, moves the selected state through
 * setSelectedIndex and reports the index to onItemSelectedListener. Items are chained with
 * ConstraintSet so that each starts after the previous one. The selected index is saved in and
 * restored from a Parcelable SavedState, so the choice survives recreation when the view has an
 * id.
 */
package com.welravia.mainapp.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.welravia.clancyquay.R

class SelectorView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), View.OnClickListener {
    private var entries: Array<CharSequence> = arrayOf()
    private var itemBackground: Drawable? = null
    private var itemTextColor: ColorStateList? = null
    private var itemTextSize = 0
    private var itemWidth = 0

    private var selectedIndex: Int = 0

    var onItemSelectedListener: ((Int) -> Unit)? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SelectorView, 0, 0).apply {
            try {
                entries = getTextArray(0) ?: arrayOf()
                itemBackground = getDrawable(1)
                itemTextColor = getColorStateList(4)
                itemTextSize = getDimensionPixelSize(5, 0)
                itemWidth = getDimensionPixelSize(2, 0)

                // This only sets the initial value; rebuildItems marks the matching item, and an
                // index outside the entries leaves no item selected.
                selectedIndex = getInt(3, 0)
            } finally {
                recycle()
            }
        }

        rebuildItems()
    }

    private fun rebuildItems() {
        // Clearing first keeps child positions equal to entry indices, which the constraint step
        // and setSelectedIndex both rely on through getChildAt.
        removeAllViews()

        if (entries.isNotEmpty()) {
            for ((i, entry) in entries.withIndex()) {
                val tv = TextView(ContextThemeWrapper(context, R.style.NormalTextStyle)).apply {
                    // A missing or zero width attribute gives 0, so items wrap their text; for
                    // example, a width of 48 px fixes every item at 48 px.
                    layoutParams = LayoutParams(if (itemWidth <= 0) ConstraintLayout.LayoutParams.WRAP_CONTENT else itemWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    background = itemBackground ?: ContextCompat.getDrawable(context, R.drawable.selector_view_bg)
                    setTextColor(itemTextColor ?: ContextCompat.getColorStateList(context, R.color.selector_view_text_color))
                    if (itemTextSize > 0) {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize.toFloat())
                    }
                    gravity = Gravity.CENTER
                    text = entry
                    isClickable = true
                    isFocusable = true
                    id = View.generateViewId()
                    // The tag is read back as an Int in onClick to find which entry was clicked.
                    tag = i

                    if (selectedIndex == i) {
                        isSelected = true
                    }

                    setOnClickListener(this@SelectorView)
                }

                addView(tv)

                // Every item after the first is attached to the end of the previous one
                if (i != 0) {
                    val padding = context.resources.getDimension(R.dimen.padding_x1).toInt()

                    ConstraintSet().apply {
                        // The clone captures the constraints already applied to every child, so
                        // applying it keeps earlier links while adding the new one.
                        clone(this@SelectorView)
                        connect(tv.id, ConstraintSet.START, getChildAt(i - 1).id, ConstraintSet.END, padding)
                        applyTo(this@SelectorView)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (isEnabled) {
            setSelectedIndex(v.tag as Int)
            // The listener fires even when the already selected item is clicked, although
            // setSelectedIndex then changes nothing.
            onItemSelectedListener?.invoke(selectedIndex)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        var s = state
        // Any other state is passed to the superclass unchanged.
        if (state is SavedState) {
            setSelectedIndex(state.getSelectedIndex())
            s = state.superState
        }

        super.onRestoreInstanceState(s)
    }

    override fun onSaveInstanceState(): Parcelable =
        SavedState(super.onSaveInstanceState() ?: BaseSavedState.EMPTY_STATE).apply {
            setSelectedIndex(selectedIndex)
        }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)

        // The items are clickable on their own, so they must be switched as well; otherwise they
        // would keep taking clicks.
        for (index in 0 until childCount) {
            getChildAt(index).isClickable = clickable
        }
    }

    /**
     * The current selectedIndex is kept, so the new item at that position comes up selected if it
     * exists.
     */
    fun setEntries(stringArray: Array<CharSequence>) {
        entries = stringArray
        rebuildItems()
    }

    /**
     * Moves the selected flag from the old item to the new one without calling the listener;
     * getChildAt gives null for an index outside the children, so such an index selects nothing
     * visibly but is still stored.
     */
    fun setSelectedIndex(index: Int) {
        if (selectedIndex != index) {
            getChildAt(selectedIndex)?.run {
                isSelected = false
            }

            getChildAt(index)?.run {
                isSelected = true
            }

            selectedIndex = index
        }
    }

    /**
     * Reads its fields from the Parcel in the same order that writeToParcel writes them:
     * superclass state first, then the index.
     */
    private class SavedState : BaseSavedState {
        private var selectedIndex: Int = 0

        constructor(p: Parcel) : super(p) {
            selectedIndex = p.readInt()
        }

        constructor(superState: Parcelable) : super(superState)

        fun getSelectedIndex() = selectedIndex

        fun setSelectedIndex(index: Int) {
            selectedIndex = index
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(selectedIndex)
        }

        companion object {
            /**
             * Android looks up this static CREATOR field to rebuild the state from a Parcel.
             */
            @JvmField val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel) =
                    SavedState(parcel)

                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }
}
