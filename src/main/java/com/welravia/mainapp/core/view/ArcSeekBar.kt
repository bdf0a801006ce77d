/*
 * Draws a circular slider arc with a gap at the bottom, either in single mode with one thumb or in
 * range mode with two thumbs around a highlighted span. Setters store a value and request a
 * redraw; the value and mode setters also notify the listeners. onMeasure works out the arc's
 * rectangle, radius and center, onDraw turns progress into angles and thumb positions, and touch
 * handling turns touch angles back into progress. In range mode, touch handling reads the thumb
 * coordinates written in onDraw to pick the nearer thumb, so hit-testing follows the last drawn
 * frame. Mode, both values and the focus flag survive view recreation through a parcelable saved
 * state.
 */
package com.welravia.mainapp.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.clamp
import com.welravia.mainapp.core.utils.distance
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

class ArcSeekBar(
	context: Context,
	attrs: AttributeSet? = null
) : View(context, attrs) {

	/**
	 * One stroke paint is shared by every arc and recolored before each drawArc; the progressWidth
	 * setter keeps its stroke width in sync.
	 */
	private val progressPaint = Paint().apply {
		isAntiAlias = true
		style = Paint.Style.STROKE
		strokeCap = Paint.Cap.ROUND
	}
	private val thumbPaint = Paint().apply {
		isAntiAlias = true
	}
	/**
	 * Bounds of the arc's circle, set only in onMeasure, so drawing and touch math rely on a
	 * measure pass having run.
	 */
	private val arcRect = RectF()

	private var arcRadius = 0f
	private var startAngle = 0f
	private var sweepAngle = 0f

	private var centerX = 0f
	private var centerY = 0f

	/**
	 * Thumb centers are computed during onDraw and read by updateSecondaryFocus to decide which
	 * thumb a touch is nearer to.
	 */
	private var thumbX = 0f
	private var thumbY = 0f
	private var secondaryThumbX = 0f
	private var secondaryThumbY = 0f

	/**
	 * Chages the mode of the seek bar between single progress and range mode
	 */
	var mode = MODE_SINGLE_PROGRESS
		set(mode) {
			field = mode
			invalidate()
			notifyListeners()
		}

	/**
	 * Sets the maximum value of the progress bar
	 */
	var maxProgress = 100f
		set(maxProgress) {
			field = maxProgress
			invalidate()
		}

	/**
	 * Sets progress value.
	 * In range mode it is kept at least 3 below [secondaryProgress].
	 *
	 * @param progress Progress value in range [0, [maxProgress]]
	 */
	var progress = 30f
		set(progress) {
			// In range mode the upper bound is secondaryProgress minus 3, e.g. with
			// secondaryProgress 60 a request of 80 stores 57; in single mode the bound is
			// maxProgress.
			field = clamp(
				0f,
				progress,
				if (mode == MODE_SINGLE_PROGRESS) maxProgress else secondaryProgress - 3
			)
			invalidate()
			notifyListeners()
		}

	/**
	 * Sets secondary progress value.
	 * It is kept at least 3 above [progress].
	 *
	 * @param progress Progress value in range [0, [maxProgress]]
	 */
	var secondaryProgress = 60f
		set(progress) {
			// The lower bound follows the current progress, e.g. with progress 30 a request of 20
			// stores 33.
			field = clamp(this.progress + 3, progress, maxProgress)
			invalidate()
			notifyListeners()
		}

	var minRange = 0f
		set(minRange) {
			field = minRange
			invalidate()
		}

	/**
	 * Sets color to draw progress.
	 */
	var progressColor = 0
		set(progressColor) {
			field = progressColor
			invalidate()
		}

	/**
	 * Sets color to draw progress and thumb in range mode when the secondary thumb is focused.
	 */
	var secondaryProgressColor = 0
		set(inactiveProgressColor) {
			field = inactiveProgressColor
			invalidate()
		}

	/**
	 * Sets color to draw background arc.
	 */
	var progressBackgroundColor = 0
		set(backgroundColor) {
			field = backgroundColor
			invalidate()
		}

	/**
	 * Sets thumb color if view is in range mode and corresponding thumb in not focused.
	 */
	var inactiveThumbColor = 0
		set(thumbColor) {
			field = thumbColor
			invalidate()
		}

	/**
	 * Sets width of both progress and background arcs.
	 */
	var progressWidth = 0f
		set(progressWidth) {
			field = progressWidth
			progressPaint.strokeWidth = progressWidth
			invalidate()
		}

	/**
	 * Sets radius of thumb that is not currently focused.
	 */
	var thumbRadius = 0f
		set(thumbRadius) {
			field = thumbRadius
			invalidate()
		}

	/**
	 * Sets radius of thumb, that is currently focused.
	 */
	var focusedThumbRadius = 0f
		set(focusedThumbRadius) {
			field = focusedThumbRadius
			invalidate()
		}

	/**
	 * Sets offset from the bottom of circle to start of the arc from the two sides
	 */
	var angleOffset = 0f
		set(angleOffset) {
			field = angleOffset
			// Canvas angles run clockwise from the positive x axis with y pointing down, so 90 is
			// straight down and the gap of 2 × offset is centered at the bottom; with 45 the arc
			// starts at 135 and sweeps 270.
			startAngle = (90 + angleOffset)
			sweepAngle = 360 - (angleOffset * 2)

			invalidate()
		}

	/**
	 * Sets callback, called whenever value of current progress changes in [MODE_SINGLE_PROGRESS] mode
	 */
	var onProgressChangedListener: ((Int) -> Unit)? = null

	/**
	 * Sets callback, called whenever value of any progress changes in [MODE_RANGED_PROGRESS] mode
	 */
	var onRangeChangedListener: ((Int, Int, Boolean) -> Unit)? = null

	/**
	 * Sets callback, which is called when the user stops touching the seek bar.
	 */
	var onStopTouchListener: (() -> Unit)? = null

	/**
	 * The getter returns false in single mode whatever was stored, so drawing and listeners only
	 * see focus in range mode.
	 */
	var isSecondaryFocused = false
		get() = mode == MODE_RANGED_PROGRESS && field
		set(isSecondary) {
			field = isSecondary
			invalidate()
		}

	init {
		// Attributes are read by index into R.styleable.ArcSeekBar, with defaults where they are
		// unset; recycle in finally releases the array even if a read throws.
		val a = context.obtainStyledAttributes(
			attrs, R.styleable.ArcSeekBar, 0, 0
		)

		try {
			// Mode is set first so the progress setters clamp against the right bound.
			mode = a.getInt(5, MODE_SINGLE_PROGRESS)
			maxProgress = a.getFloat(3, 100f)
			progress = a.getFloat(6, 30f)
			secondaryProgress = a.getFloat(10, 60f)
			// Progress is set again after secondaryProgress because its first clamp used the
			// default secondary value, e.g. range mode with attributes 70 and 90 gives 57, then
			// secondary 90, then 70.
			progress = a.getFloat(6, 30f)
			minRange = a.getFloat(4, 0f)
			progressColor = a.getColor(
				8,
				Color.parseColor("#FF9513")
			)
			secondaryProgressColor = a.getColor(
				11,
				Color.parseColor("#3396CC")
			)
			progressBackgroundColor = a.getColor(
				7,
				Color.parseColor("#666666")
			)
			inactiveThumbColor = a.getColor(
				2,
				Color.parseColor("#222222")
			)
			progressWidth = a.getDimension(
				9,
				context.resources.getDimension(R.dimen.arc_seek_bar_default_progress_width)
			)
			thumbRadius = a.getDimension(
				12,
				context.resources.getDimension(R.dimen.arc_seek_bar_default_thumb_radius)
			)
			focusedThumbRadius = a.getDimension(
				1,
				context.resources.getDimension(R.dimen.arc_seek_bar_default_focused_thumb_radius)
			)
			// Set last; its setter also derives startAngle and sweepAngle.
			angleOffset = a.getFloat(0, 45.0f)
		} finally {
			a.recycle()
		}
	}

	private fun updateSecondaryFocus(x: Float, y: Float) {
		// The nearer thumb wins; with equal distances the primary thumb stays focused because the
		// comparison is strict.
		isSecondaryFocused = distance(
			thumbX, thumbY, x, y
		) > distance(
			secondaryThumbX, secondaryThumbY, x, y
		)
	}

	private fun handleTouch(event: MotionEvent) {
		// Updates the pressed drawable state until UP or CANCEL clears it.
		isPressed = true

		val angle = computeTouchAngle(event.x, event.y)

		// Touches more than the tolerance outside either arc end are ignored; touches within the
		// tolerance snap to the nearest end below.
		if (angle < -ANGLE_TOLERANCE_DEGREES || angle > sweepAngle + ANGLE_TOLERANCE_DEGREES) {
			return
		}
		val clampedAngle = clamp(0.0, angle, sweepAngle.toDouble())

		// E.g. with sweep 270 and maxProgress 100, an angle of 225 gives 225 × 100/270 ≈ 83.3.
		val progress = clampedAngle * progressPerDegree

		when (mode) {
			MODE_SINGLE_PROGRESS -> {
				this.progress = progress.toFloat()
			}

			MODE_RANGED_PROGRESS -> {
				updateSecondaryFocus(event.x, event.y)

				if (isSecondaryFocused) {
					secondaryProgress = progress.toFloat()
				} else {
					this.progress = progress.toFloat()
				}
			}
		}

		notifyListeners()
	}

	/**
	 * Returns degrees measured clockwise from the arc start, using the same screen orientation as
	 * Canvas angles.
	 */
	private fun computeTouchAngle(xTouch: Float, yTouch: Float): Double {
		var angle =
			Math.toDegrees(
				atan2(
					(yTouch - centerY).toDouble(),
					(xTouch - centerX).toDouble()
				)
			) - startAngle

		// Touches just before the arc start wrap around to a positive angle
		if (angle < -angleOffset) {
			// E.g. with start 135, a touch right of center gives 0 − 135 = −135 and wraps to 225;
			// a touch just right of the bottom gives about −55, wraps to about 305 and is rejected
			// in handleTouch.
			angle += 360.0
		}

		return angle
	}

	/**
	 * Values are truncated toward zero before being passed on, e.g. 83.3 reports 83.
	 */
	private fun notifyListeners() {
		if (mode == MODE_SINGLE_PROGRESS) {
			if (this.onProgressChangedListener == null) {
				return
			}

			this.onProgressChangedListener!!(progress.toInt())
		} else {
			if (this.onRangeChangedListener == null) {
				return
			}

			this.onRangeChangedListener!!(
				progress.toInt(),
				secondaryProgress.toInt(),
				isSecondaryFocused
			)
		}
	}

	private val progressPerDegree: Float
		get() = (maxProgress / sweepAngle).toFloat()

	override fun onDraw(canvas: Canvas) {
		// The background arc always covers the whole sweep, below the progress arc.
		progressPaint.color = progressBackgroundColor
		canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressPaint)

		when (mode) {
			MODE_SINGLE_PROGRESS -> {
				// Converts progress to degrees of arc, e.g. 30 / 0.37 ≈ 81.
				val sweepProgress: Float = progress / progressPerDegree

				@ColorInt val color: Int = progressColor

				val angle = sweepProgress + startAngle

				progressPaint.color = color
				canvas.drawArc(
					arcRect,
					startAngle,
					sweepProgress,
					false,
					progressPaint
				)

				// When disabled, the arcs are still drawn but no thumb is, and the stored thumb
				// positions keep their last values.
				if (!isEnabled) {
					return
				}

				val radians = Math.toRadians(angle.toDouble())
				thumbX = (centerX + arcRadius * cos(radians)).toFloat()
				thumbY = (centerY + arcRadius * sin(radians)).toFloat()

				thumbPaint.color = color
			}

			MODE_RANGED_PROGRESS -> {
				val angle = progress / progressPerDegree + startAngle
				// Span between the two values in degrees; the range arc starts at the primary
				// thumb's angle.
				val angleRange = (secondaryProgress - progress) / progressPerDegree

				progressPaint.color = if (isSecondaryFocused)
					secondaryProgressColor
				else
					progressColor

				canvas.drawArc(arcRect, angle, angleRange, false, progressPaint)

				if (!isEnabled) {
					return
				}

				var radians = Math.toRadians(angle.toDouble())
				thumbX = (centerX + arcRadius * cos(radians)).toFloat()
				thumbY = (centerY + arcRadius * sin(radians)).toFloat()

				radians = Math.toRadians((angle + angleRange).toDouble())
				secondaryThumbX = (centerX + arcRadius * cos(radians)).toFloat()
				secondaryThumbY = (centerY + arcRadius * sin(radians)).toFloat()

				// The focused thumb is drawn second and with the larger radius, so it sits on top
				// where the two thumbs overlap.
				if (isSecondaryFocused) {
					thumbPaint.color = inactiveThumbColor
					canvas.drawCircle(
						thumbX,
						thumbY,
						thumbRadius,
						thumbPaint
					)

					thumbPaint.color = secondaryProgressColor
					canvas.drawCircle(
						secondaryThumbX,
						secondaryThumbY,
						focusedThumbRadius,
						thumbPaint
					)
				} else {
					thumbPaint.color = inactiveThumbColor
					canvas.drawCircle(
						secondaryThumbX,
						secondaryThumbY,
						thumbRadius,
						thumbPaint
					)

					thumbPaint.color = progressColor
					canvas.drawCircle(
						thumbX, thumbY, focusedThumbRadius,
						thumbPaint
					)
				}

				// Returning here keeps the single-mode thumb drawing at the end from running in
				// range mode.
				return
			}

			else -> {
				// Any mode other than the two constants fails only when the view is drawn.
				throw IllegalArgumentException("Wrong seek bar mode: $mode")
			}
		}

		canvas.drawCircle(
			thumbX, thumbY, focusedThumbRadius,
			thumbPaint
		)
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// Size follows the measure spec; the arc is then fitted inside it.
		val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
		val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)

		var availableWidth: Float = (width - paddingStart - paddingEnd).toFloat()
		val availableHeight: Float = (height - paddingTop - paddingBottom).toFloat()

		// Insets by the largest of the thumb radii and the stroke width so thumbs and stroke stay
		// inside the view.
		val maxRadius = max(
			max(focusedThumbRadius, thumbRadius),
			progressWidth
		)

		availableWidth -= 2 * maxRadius
		val availableHeightResult = availableHeight - 2 * maxRadius

		// Uses half the smaller side, e.g. 300×200 with no padding and an inset of 10 gives radius
		// 90, rect (10, 10, 190, 190) and center (100, 100); the arc sits at the top-left of the
		// free space.
		arcRadius = availableWidth.coerceAtMost(availableHeightResult) / 2
		val top = paddingTop + maxRadius
		val left = paddingStart + maxRadius

		arcRect.set(
			left,
			top,
			left + 2 * arcRadius,
			top + 2 * arcRadius
		)

		centerX = arcRect.centerX()
		centerY = arcRect.centerY()

		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
	}

	override fun onRestoreInstanceState(state: Parcelable) {
		if (state is SavedState) {
			// Same order as in init: mode first, and progress around secondaryProgress so both
			// clamps end on the saved values; the setters also notify listeners.
			mode = state.mode
			progress = state.progress
			secondaryProgress = state.secondaryProgress
			progress = state.progress
			isSecondaryFocused = state.secondaryFocused
		}

		super.onRestoreInstanceState(if (state is SavedState) state.superState else state)
	}

	override fun onSaveInstanceState(): Parcelable {
		// Falls back to the empty state because the SavedState constructor takes a non-null
		// Parcelable.
		val svd: SavedState = SavedState(super.onSaveInstanceState() ?: BaseSavedState.EMPTY_STATE)
		svd.mode = mode
		svd.progress = progress
		svd.secondaryProgress = secondaryProgress
		svd.secondaryFocused = isSecondaryFocused
		return svd
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(event: MotionEvent): Boolean {
		if (!isEnabled) {
			// Returning false lets a disabled slider pass touches on to other views.
			return false
		}

		// Keeps scrolling parents from taking over a drag; released again on UP or CANCEL.
		parent.requestDisallowInterceptTouchEvent(true)

		when (event.action) {
			// DOWN falls through to return true, which claims the gesture so the later MOVE and UP
			// events arrive here.
			MotionEvent.ACTION_DOWN -> handleTouch(event)
			MotionEvent.ACTION_MOVE -> {
				handleTouch(event)
				return true
			}

			MotionEvent.ACTION_CANCEL,
			MotionEvent.ACTION_UP -> {
				isPressed = false
				onStopTouchListener?.invoke()
				parent.requestDisallowInterceptTouchEvent(false)
			}
		}

		return true
	}

	/**
	 * The parcel holds mode, both values and the focus flag after the superclass state.
	 */
	private class SavedState : BaseSavedState {
		var mode: Int = MODE_SINGLE_PROGRESS

		var progress = 0f

		var secondaryProgress = 0f

		var secondaryFocused = false

		constructor(superState: Parcelable) : super(superState)

		/**
		 * Reads in exactly the order writeToParcel writes: int, float, float, then the flag as 1
		 * or 0.
		 */
		constructor(inSt: Parcel) : super(inSt) {
			mode = inSt.readInt()
			progress = inSt.readFloat()
			secondaryProgress = inSt.readFloat()
			secondaryFocused = inSt.readInt() == 1
		}

		override fun writeToParcel(out: Parcel, flags: Int) {
			super.writeToParcel(out, flags)
			out.writeInt(mode)
			out.writeFloat(progress)
			out.writeFloat(secondaryProgress)
			out.writeInt(if (secondaryFocused) 1 else 0)
		}

		companion object {
			/**
			 * The Parcelable machinery looks up this static field to rebuild the state.
			 */
			@JvmField
			val CREATOR: Parcelable.Creator<SavedState> =
				object : Parcelable.Creator<SavedState> {

					override fun createFromParcel(inSt: Parcel): SavedState =
						SavedState(inSt)

					override fun newArray(size: Int): Array<SavedState?> =
						arrayOfNulls(size)
				}
		}
	}

	companion object {
		const val MODE_SINGLE_PROGRESS: Int = 0
		const val MODE_RANGED_PROGRESS: Int = 1

		/**
		 * Degrees beyond each arc end within which touches are still accepted and snapped to that
		 * end.
		 */
		private const val ANGLE_TOLERANCE_DEGREES = 5
	}
}
