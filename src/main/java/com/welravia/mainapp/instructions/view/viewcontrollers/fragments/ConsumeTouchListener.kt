/*
 * Returns true for every touch, marking it consumed so the view's own touch handling never runs.
 */
package com.welravia.mainapp.instructions.view.viewcontrollers.fragments

import android.view.MotionEvent
import android.view.View

internal object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
