/*
 * A two-state switch drawn as a pill-shaped track with a sliding round thumb and either text
 * labels or icons on both sides. onMeasure turns the measured size into the track caps, the thumb
 * radius and the thumb's two end positions. onDraw fades the track, labels and icons by how far
 * the thumb centre has moved between those ends. A click animates the thumb across and only then
 * flips the checked state and notifies the listener. setChecked requests layout so that the next
 * measure pass places the thumb at the end matching the state.
 */
package com.welravia.mainapp.core.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Checkable
import androidx.core.content.ContextCompat
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.clamp
import com.welravia.mainapp.core.utils.letIfNotBlank
import kotlin.math.min

/**
 * Acts as its own click listener, which is registered in init.
 */
class SwitchView(context: Context, attrs: AttributeSet? = null) : View(context, attrs), Checkable, View.OnClickListener {

    /**
     * `true` - Checked position
     * `false` - Unchecked position
     */
    var onToggledListener: ((isChecked: Boolean) -> Unit)? = null

    //region Instance vars
    private var checked = false
    /**
     * Half the measured height, used for the track ends; for example a height of 32 gives 16.
     */
    private var radius = 0
    /**
     * Half of the height left after padding on top and bottom; for example height 32 and padding 2
     * give (32 - 4) / 2 = 14.
     */
    private var thumbRadius = 0
    /**
     * Thumb centre x at the checked (right) and unchecked (left) ends, set in onMeasure; onDraw
     * maps the current centre between them to alpha values.
     */
    private var maxCenterX = 0f
    private var minCenterX = 0f
    private var labelOn = ""
    private var labelOff = ""

    /**
     * Shared by track, text and thumb drawing, so each draw step sets its colour first.
     */
    private var paint: Paint = Paint().apply { isAntiAlias = true }
    /**
     * Current thumb box; onMeasure snaps it to one end and the click animation moves it
     * horizontally, keeping top and bottom.
     */
    private var thumbRect = RectF()
    private var leftCapRect = RectF()
    private var rightCapRect = RectF()
    private var textBounds = Rect()

    // Styleable Instance vars
    private val defaultWidth = context.resources.getDimensionPixelSize(R.dimen.switch_view_default_width)
    private val defaultHeight = context.resources.getDimensionPixelSize(R.dimen.switch_view_default_height)
    private var padding = context.resources.getDimensionPixelSize(R.dimen.padding_x025)
    private var labelOnColor = Color.TRANSPARENT
    private var trackOffColor = Color.TRANSPARENT
    private var thumbOnColor = Color.TRANSPARENT
    private var labelOffColor = Color.TRANSPARENT
    private var thumbColor = Color.TRANSPARENT
    /**
     * Chooses icons over labels in onDraw; setIcons and setLabels switch it.
     */
    private var iconsEnabled = false
    private var iconOn: Drawable? = null
    private var iconOff: Drawable? = null
    private var textSize = 0
    //endregion

    private fun Int.clampAlpha() = clamp(0, this, 255)

    /**
     * The drawables are mutated because onDraw changes their alpha, which would otherwise be
     * shared with other users of the same drawable state.
     */
    fun setIcons(iconOn: Drawable?, iconOff: Drawable?) {
        if (!iconsEnabled) iconsEnabled = true
        this.iconOn = iconOn?.mutate()
        this.iconOff = iconOff?.mutate()
        requestLayout()
    }

    fun setLabels(labelOn: String, labelOff: String) {
        if (iconsEnabled) iconsEnabled = false
        this.labelOn = labelOn
        this.labelOff = labelOff
        requestLayout()
    }

    override fun isChecked() = checked

    /**
     * Slides the thumb from its current end to the other over 250 ms. With width 64, padding 2 and
     * thumbRadius 14, a checked switch moves its left edge from 64 - 2 - 28 = 34 to 2. The state
     * stays unchanged during the slide, so isChecked keeps the old value until the end.
     */
    override fun onClick(v: View?) {
        val thumbStart = if (isChecked) (width - padding - (thumbRadius shl 1)).toFloat() else padding.toFloat()
        val thumbEnd = if (isChecked) padding.toFloat() else (width - padding - (thumbRadius shl 1)).toFloat()

        val thumbAnim = ValueAnimator.ofFloat(thumbStart, thumbEnd)
        thumbAnim.addUpdateListener {
            val x = it.animatedValue as Float
            thumbRect.set(x, thumbRect.top, x + (thumbRadius shl 1), thumbRect.bottom)
            invalidate()
        }
        thumbAnim.interpolator = AccelerateDecelerateInterpolator()
        thumbAnim.duration = 250
        thumbAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {}
            // toggle leads through setChecked to requestLayout, and onMeasure then snaps thumbRect
            // to the new end; the listener then receives the already flipped state.
            override fun onAnimationEnd(animator: Animator) {
                toggle()
                onToggledListener?.invoke(checked)
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {}
        })
        thumbAnim.start()
    }

    /**
     * Draws the track in the off colour, then over it the same shape in labelOnColor with alpha 0
     * at minCenterX and 255 at maxCenterX, so the track blends as the thumb slides. For example,
     * min 16, max 48 and centre 32 give 127. The arcs draw the left and right half-circles, and
     * CapsuleDrawer fills the span from radius to width - radius.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = trackOffColor
        canvas.drawArc(leftCapRect, 90f, 180f, false, paint)
        canvas.drawArc(rightCapRect, 90f, -180f, false, paint)
        CapsuleDrawer.draw(canvas, radius, 0, width - radius, height, paint)

        val onAlpha = 255f * ((thumbRect.centerX() - minCenterX) / (maxCenterX - minCenterX))
        paint.color = Color.argb(onAlpha.toInt().clampAlpha(), Color.red(labelOnColor), Color.green(labelOnColor), Color.blue(labelOnColor))
        canvas.drawArc(leftCapRect, 90f, 180f, false, paint)
        canvas.drawArc(rightCapRect, 90f, -180f, false, paint)
        CapsuleDrawer.draw(canvas, radius, 0, width - radius, height, paint)

        // The on-side alpha rises from 0 at the view's centre to 255 at maxCenterX and is negative
        // on the left half. The off-side alpha mirrors it towards minCenterX; with width 64 and a
        // maximum of 48, a centre of 40 gives 127.
        val onIconAlpha = (255 * ((thumbRect.centerX() - (width ushr 1)) / (maxCenterX - (width ushr 1)))).toInt()
        val offIconAlpha = (255 * (((width ushr 1) - thumbRect.centerX()) / ((width ushr 1) - minCenterX))).toInt()
        // Centre x of the free track area beside the thumb. With width 64 and thumbRadius 14 that
        // is (64 - 28) / 2 = 18 for the on side, which is uncovered when the thumb is at the
        // right. The off side is 64 - 2 - 18 = 44.
        val thumbHalfWidth = (width - (thumbRadius shl 1)) ushr 1
        val offLabelCenterX = width - padding - thumbHalfWidth

        if (iconsEnabled) {
            // Icons are inset 3 * padding from top and bottom, and their width follows their
            // intrinsic aspect ratio.
            val top = padding * 3
            val bottom = height - top
            val iconHeight = height - (top shl 1)
            iconOn?.let { icon ->
                val aspect = icon.intrinsicWidth.toFloat() / icon.intrinsicHeight.toFloat()
                val iconWidth = (iconHeight * aspect).toInt()
                val left = thumbHalfWidth - (iconWidth ushr 1)
                icon.setBounds(left, top, left + iconWidth, bottom)
                icon.alpha = onIconAlpha.clampAlpha()
                icon.draw(canvas)
            }
            iconOff?.let { icon ->
                val aspect = icon.intrinsicWidth.toFloat() / icon.intrinsicHeight.toFloat()
                val iconWidth = (iconHeight * aspect).toInt()
                val left = offLabelCenterX - (iconWidth ushr 1)
                icon.setBounds(left, top, left + iconWidth, bottom)
                icon.alpha = offIconAlpha.clampAlpha()
                icon.draw(canvas)
            }
        } else {
            // The text baseline is the middle of the view plus half the text bounds height, which
            // roughly centres it vertically. The on label is drawn with thumbOnColor and the off
            // label with labelOffColor.
            labelOn.letIfNotBlank {
                paint.getTextBounds(labelOn, 0, labelOn.length, textBounds)
                val x = thumbHalfWidth - (textBounds.width() ushr 1)
                val y = (height ushr 1) + (textBounds.height() ushr 1)
                paint.color = Color.argb(onIconAlpha.clampAlpha(), Color.red(thumbOnColor), Color.green(thumbOnColor), Color.blue(thumbOnColor))
                canvas.drawText(it, x.toFloat(), y.toFloat(), paint)
            }
            labelOff.letIfNotBlank {
                paint.getTextBounds(labelOff, 0, labelOff.length, textBounds)
                val x = offLabelCenterX - (textBounds.width() ushr 1)
                val y = (height ushr 1) + (textBounds.height() ushr 1)
                paint.color = Color.argb(offIconAlpha.clampAlpha(), Color.red(labelOffColor), Color.green(labelOffColor), Color.blue(labelOffColor))
                canvas.drawText(it, x.toFloat(), y.toFloat(), paint)
            }
        }

        // Thumb Drawing `last`
        paint.color = thumbColor
        // The thumb is drawn last so that it covers any label or icon under it.
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRadius.toFloat(), paint)
    }

    /**
     * AT_MOST takes the smaller of the default and the limit, EXACTLY keeps the given size, and
     * UNSPECIFIED uses the default. All drawing geometry is derived here from the measured size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var desiredHeight = MeasureSpec.getSize(heightMeasureSpec)

        when (widthMode) {
            MeasureSpec.AT_MOST -> desiredWidth = min(defaultWidth, desiredWidth)
            MeasureSpec.EXACTLY -> {}
            else -> desiredWidth = defaultWidth
        }

        when (heightMode) {
            MeasureSpec.AT_MOST -> desiredHeight = min(defaultHeight, desiredHeight)
            MeasureSpec.EXACTLY -> {}
            else -> desiredHeight = defaultHeight
        }
        setMeasuredDimension(desiredWidth, desiredHeight)
        radius = desiredHeight ushr 1
        thumbRadius = (desiredHeight - (padding shl 1)) ushr 1
        // thumbRect is placed at each end only to read its centre, then overwritten with the
        // position for the current state.
        CapsuleDrawer.setRect(thumbRect, desiredWidth - padding - (thumbRadius shl 1), padding, desiredWidth - padding, desiredHeight - padding)    // For maxCenterX
        maxCenterX = thumbRect.centerX()

        CapsuleDrawer.setRect(thumbRect, padding, padding, padding + (thumbRadius shl 1), desiredHeight - padding)   // For minCenterX
        minCenterX = thumbRect.centerX()

        if (isChecked) CapsuleDrawer.setRect(thumbRect, desiredWidth - padding - (thumbRadius shl 1), padding, desiredWidth - padding, desiredHeight - padding)
        else CapsuleDrawer.setRect(thumbRect, padding, padding, (thumbRadius shl 1) + padding, desiredHeight - padding)

        // The cap boxes are squares of side 2 * radius at each end; onDraw draws half-circles in
        // them.
        CapsuleDrawer.setRect(leftCapRect, 0, 0, radius shl 1, desiredHeight)
        CapsuleDrawer.setRect(rightCapRect, desiredWidth - (radius shl 1), 0, desiredWidth, desiredHeight)
    }

    /**
     * The checked state is restored before unwrapping to the View's own state, which super
     * expects.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        var savedState = state
        if (savedState is SavedState) {
            isChecked = savedState.isCheckedState
            savedState = savedState.superState
        }
        super.onRestoreInstanceState(savedState)
    }

    override fun onSaveInstanceState(): Parcelable {
        // EMPTY_STATE stands in when super returns null, because SavedState needs a non-null
        // parent state.
        val superState = super.onSaveInstanceState() ?: BaseSavedState.EMPTY_STATE
        return SavedState(superState).apply { isCheckedState = isChecked }
    }

    /**
     * Neither animates nor notifies the listener; the thumb moves to the new end on the next
     * measure pass.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
        requestLayout()
    }

    override fun toggle() {
        isChecked = !checked
    }

    /**
     * Stores the checked flag as 1 or 0 after the parent data; the Parcel constructor reads it
     * back in the same order.
     */
    private class SavedState : BaseSavedState {
        var isCheckedState = false

        constructor(`in`: Parcel) : super(`in`) {
            isCheckedState = `in`.readInt() != 0
        }
        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (isCheckedState) 1 else 0)
        }

        companion object {
            /**
             * Required by Parcelable so the framework can rebuild SavedState from a Parcel.
             */
            @JvmField val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(
                        `in`
                    )
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    init {
        setOnClickListener(this)

        // The numeric indices are positions within R.styleable.SwitchView. Each getter falls back to
        // the given default when the attribute is absent.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchView, 0, 0)
        try {
            labelOnColor = ta.getColor(2, Color.parseColor("#39B54A"))
            trackOffColor = ta.getColor(1, Color.parseColor("#D6D6D6"))
            thumbOnColor = ta.getColor(7, Color.parseColor("#FFFFFF"))
            labelOffColor = ta.getColor(6, Color.parseColor("#666666"))
            thumbColor = ta.getColor(10, Color.parseColor("#FFFFFF"))
            iconsEnabled = ta.getBoolean(3, false)

            // Only one mode's content is read: drawables from attributes, or the lock drawables as
            // fallback when icons are enabled; otherwise label strings, with empty text when
            // missing.
            if (iconsEnabled) {
                ta.getDrawable(5)?.let { iconOn = it.mutate() }
                    ?: ContextCompat.getDrawable(context, R.drawable.ic_open_lock)?.let { iconOn = it.mutate() }

                ta.getDrawable(4)?.let { iconOff = it.mutate() }
                    ?: ContextCompat.getDrawable(context, R.drawable.ic_locked_lock)?.let { iconOff = it.mutate() }
            } else {
                labelOn = ta.getString(9) ?: ""
                labelOff = ta.getString(8) ?: ""
            }

            // Set on the paint so the getTextBounds calls in onDraw measure text at the size it is
            // drawn.
            textSize = ta.getDimensionPixelSize(0, context.resources.getDimensionPixelSize(R.dimen.normal_text_size))
            paint.textSize = textSize.toFloat()
        } finally {
            // Recycled in finally so the TypedArray is released even if a getter throws.
            ta.recycle()
        }
    }
}
