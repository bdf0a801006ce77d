package com.welravia.mainapp.core.view.bottomnavigationbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getColor

/**
 * The bar behind the bottom navigation: a strip of [mainContentHeight] at the bottom, raised into a
 * round bump around the centre button while one is attached. The centre button is
 * [centerViewDiameter] wide and sits [centerViewShift] above the strip, [centerViewPadding] inside
 * the bump.
 */
abstract class BaseBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    protected val centerViewDiameter: Float = resources.getDimension(R.dimen.bottom_navigation_center_diameter)
    protected val centerViewShift: Float = resources.getDimension(R.dimen.bottom_navigation_center_shift)
    protected val centerViewPadding: Float = resources.getDimension(R.dimen.bottom_navigation_center_padding)
    protected val mainContentHeight: Float = resources.getDimension(R.dimen.bottom_navigation_height)

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = getColor(R.color.bottom_navigation_background) }

    abstract fun isCenterButtonAttached(): Boolean

    init {
        setWillNotDraw(false)
        minHeight = (mainContentHeight + centerViewShift + centerViewPadding * 2).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, height - mainContentHeight, width.toFloat(), height.toFloat(), barPaint)
        if (isCenterButtonAttached()) {
            val radius = centerViewDiameter / 2 + centerViewPadding
            val centerY = height - centerViewShift - centerViewPadding - centerViewDiameter / 2
            canvas.drawCircle(width / 2f, centerY, radius, barPaint)
        }
        super.onDraw(canvas)
    }
}
