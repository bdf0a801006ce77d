/*
 * Holds an integer edited by up and down buttons within attribute-defined bounds. Each assignment
 * to selectedNumber goes through an observable delegate that writes the value into the number
 * field. The field's text watcher then parses the text and passes it to the registered change
 * listener. Button clicks, restored state and direct assignments therefore reach the listener
 * along the same path. The number is saved and restored through SavedState.
 */
package com.welravia.mainapp.core.view

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.view.listeners.TextChangeListener

class StepNumberPickerView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var numberChangeListener: ((Int) -> Unit) = {}

    private var stepperWidth = 0
    private var numberFieldWidth = 0
    private var allowNegative = false
    private var maxNumber = Int.MAX_VALUE
    private var minNumber = Int.MIN_VALUE
    private var numberTextColor = Color.BLACK

    // Shows every new value in the number field
    var selectedNumber: Int by observableWithDidSet(0, {
        findViewById<TextView>(R.id.numberField).text = selectedNumber.toString()
    })

    init {
        context.obtainStyledAttributes(attrs, R.styleable.StepNumberPickerView, 0, 0).apply {
            try {
                stepperWidth = getDimensionPixelSize(5, 0)
                numberFieldWidth = getDimensionPixelSize(4, 0)
                allowNegative = getBoolean(2, false)
                maxNumber = getInt(0, Int.MAX_VALUE)
                // Note the default lower bound differs from the field's initial Int.MIN_VALUE.
                minNumber = getInt(1, Int.MIN_VALUE + 1)
                numberTextColor = getColor(3, Color.BLACK)

            } finally {
                recycle()
            }
        }

        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.number_picker, this)

        findViewById<TextView>(R.id.upButton).setOnClickListener {
            // Stops at maxNumber; for example, with a max of 10, a value of 9 becomes 10 and
            // further clicks do nothing, which also prevents overflow at the Int.MAX_VALUE
            // default.
            if (selectedNumber < maxNumber) {
                selectedNumber += 1
            }
        }

        findViewById<TextView>(R.id.downButton).setOnClickListener {
            // The floor is the larger of minNumber and, unless negatives are allowed, zero; for
            // example, with a min of -5 and allowNegative false, the value stops at 0.
            if ((allowNegative || selectedNumber > 0) && selectedNumber > minNumber) {
                selectedNumber -= 1
            }
        }

        findViewById<TextView>(R.id.numberField).apply {
            setTextColor(numberTextColor)
            addTextChangedListener(
                TextChangeListener {
                    // Empty or non-numeric text is reported as 0.
                    numberChangeListener.invoke(it.toString().toIntOrNull() ?: 0)
                }
            )
        }

        if (numberFieldWidth >= 0) {
            findViewById<TextView>(R.id.numberField).apply {
                val lp = layoutParams
                lp.width = numberFieldWidth
                layoutParams = lp
            }
        }

        if (stepperWidth >= 0) {
            findViewById<LinearLayout>(R.id.stepper).apply {
                val lp = layoutParams
                lp.width = stepperWidth
                layoutParams = lp
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        var s = state
        if (state is SavedState) {
            // Assigning through the delegate updates the field, so the change listener also fires
            // on restore.
            selectedNumber = state.getSelectedNumber()
            s = state.superState
        }

        super.onRestoreInstanceState(s)
    }

    override fun onSaveInstanceState(): Parcelable =
        SavedState(super.onSaveInstanceState() ?: BaseSavedState.EMPTY_STATE).apply {
            setSelectedNumber(selectedNumber)
        }

    /**
     * Only the two stepper buttons are toggled; the number field keeps its own state.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        findViewById<TextView>(R.id.upButton).isClickable = clickable
        findViewById<TextView>(R.id.downButton).isClickable = clickable
    }

    /**
     * Replaces the single listener; until this is called, changes go to a no-op.
     */
    fun setOnNumberChangeListener(listener: (Int) -> Unit) {
        numberChangeListener = listener
    }

    /**
     * Writes the superclass state before the number, and the Parcel constructor reads them back in
     * the same order.
     */
    private class SavedState : BaseSavedState {
        private var selectedNumber: Int = 0

        constructor(p: Parcel) : super(p) {
            selectedNumber = p.readInt()
        }

        constructor(superState: Parcelable) : super(superState)

        fun getSelectedNumber() = selectedNumber

        fun setSelectedNumber(number: Int) {
            selectedNumber = number
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(selectedNumber)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel) =
                    SavedState(parcel)

                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }
}
