package com.welravia.mainapp.sollarix.model

import kotlin.math.roundToInt

interface Dimmable {
    /**
     * The value of the parameter normalized to fit the range 0-1.
     */
    var value: Float

    /**
     * The value of the parameter in percents.
     */
    var percent: Int
        get() = DimmableHelper.getPercent(this)
        set(percent) = DimmableHelper.setPercent(this, percent)

    /**
     * Equivalent to setPercent(0-100) or setValue(0-1)
     */
    var isOn: Boolean
        get() = DimmableHelper.isOn(this)
        set(on) = DimmableHelper.setOn(this, on)

    /**
     * Converts between the 0-1 value and whole percents. Any Dimmable can build its percent and
     * on/off methods on getValue and setValue this way.
     */
    object DimmableHelper {
        // Rounds to the nearest percent rather than truncating, so a value of 0.456 reads as
        // 46, not 45.
        fun getPercent(dimmable: Dimmable): Int = (dimmable.value * 100).roundToInt()

        // The cast to float comes before the division so 50 gives 0.5. Integer division would
        // turn every percent below 100 into 0.
        fun setPercent(dimmable: Dimmable, percent: Int) {
            dimmable.value = percent.toFloat() / 100
        }

        fun setOn(dimmable: Dimmable, on: Boolean) {
            dimmable.value = if (on) 1f else 0f
        }

        // Any value above 0 counts as on, so even 0.001 is on. setOn writes only 1 or 0.
        fun isOn(dimmable: Dimmable): Boolean = dimmable.value > 0
    }
}
