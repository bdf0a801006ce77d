package com.welravia.mainapp.core.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

/**
 * Integer-coordinate helpers for drawing the switch's capsule: the straight middle part of the
 * track, and the bounds of its caps and thumb.
 */
object CapsuleDrawer {
    fun draw(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int, paint: Paint) {
        canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
    }

    fun setRect(rect: RectF, left: Int, top: Int, right: Int, bottom: Int) {
        rect.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
    }

    fun setRect(rect: Rect, left: Int, top: Int, right: Int, bottom: Int) {
        rect.set(left, top, right, bottom)
    }
}
