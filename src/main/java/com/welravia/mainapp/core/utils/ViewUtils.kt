/*
 * Collects stateless Android view helpers, most written as extension functions on View, TextView
 * and other widgets. They cover visibility and keyboard toggles, text helpers that attach
 * clickable spans or cut overflowing text, and height-plus-fade animations that collapse or expand
 * a view. Further helpers turn popup menus, snackbars, Glide loads, value animators and spinner
 * selection into lambda-based calls. No state is shared between them; each acts only on its
 * receiver and arguments. collapse ends by hiding its view and expand starts by showing it, so the
 * pair can toggle a section back and forth.
 */
package com.welravia.mainapp.core.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.accessibility.AccessibilityManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.text.buildSpannedString
import androidx.core.text.color

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.listeners.AnimationEndListener
import com.welravia.mainapp.core.view.listeners.LinkMovementMethodTouchListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.snackbar.Snackbar

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * GONE removes the view from layout so it takes no space, unlike invisible(), which keeps its
 * space.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.invisible() {

    visibility = View.INVISIBLE
}

/**
 * Passing this group as root lets the inflated layout's params be resolved against it even when
 * attachToParent is false; with true the view is added and the returned view is this group.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToParent: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToParent)
}

/**
 * Focus is not requested here; focusOnClick requests it before calling this.
 */
fun View.showKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        as InputMethodManager

    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Bounds are compared as Double, and the original instance is returned. For example, clamp(0, 15,
 * 10) returns 10. If min exceeds max the max test wins: clamp(10, 5, 0) returns 0.
 */
fun <T : Number> clamp(min: T, value: T, max: T): T {
    return when {
        value.toDouble() > max.toDouble() -> max
        value.toDouble() < min.toDouble() -> min
        else -> value
    }
}

/**
 * Returns true when no enabled service offers spoken feedback; a null list counts the same as an
 * empty one.
 */
fun isSpokenFeedbackDisabled(accessibilityManager: AccessibilityManager): Boolean {
    return accessibilityManager
        .getEnabledAccessibilityServiceList(
            AccessibilityServiceInfo.FEEDBACK_SPOKEN
        )
        .isNullOrEmpty()
}

/**
 * The delete item is hidden unless showDelete is set. Every click, including unknown items, is
 * reported as consumed.
 */
fun View.showPhotoPopup(
    onLibraryClick: () -> Unit = {},
    onCameraClick: () -> Unit = {},
    showDelete: Boolean = false,
    onDeletePhoto: () -> Unit = {}
) {
    PopupMenu(context, this).apply {
        inflate(R.menu.popup_add_photo)

        menu.findItem(R.id.delete_photo).apply {
            isVisible = showDelete

            if (showDelete) {

                // The delete title is replaced with the delete_photo string drawn in deep_red.
                val confirmationMessageSpan = buildSpannedString {
                    color(getColor(R.color.deep_red)) {
                        append(R.string.delete_photo.getString())
                    }
                }

                title = confirmationMessageSpan
            }
        }
        setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.photo_library -> {
                    onLibraryClick()
                    true
                }
                R.id.photo_camera -> {
                    onCameraClick()
                    true
                }
                R.id.delete_photo -> {
                    onDeletePhoto()
                    true
                }
                else -> true
            }
        }
    }.show()
}

/**
 * Each clickable string gets a span on its first occurrence only, and strings not found are
 * skipped. For example, with text "Terms and Terms" and clickable "Terms", only offsets 0 to 5 get
 * a span. Each span is built with its matched string and the listener.
 */
fun TextView.setClickableSpanText(
    spanText: String,
    clickableText: Array<String>,
    onSpanClickListener: (View, String) -> Unit
) {
    val builder = SpannableStringBuilder(spanText).apply {
        clickableText.forEach {
            spanText.indexOf(it).also { index ->
                if (index >= 0) {
                    setSpan(
                        ClickableLinkSpan(it, onSpanClickListener),
                        index,
                        index + it.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    // LinkMovementMethod is what routes taps to the ClickableSpans; without it the spans do
    // nothing.
    movementMethod = LinkMovementMethod.getInstance()

    setOnTouchListener(LinkMovementMethodTouchListener())

    setText(builder)
}

/**
 * The given listener stays attached afterwards, so any listener set earlier is dropped.
 */
fun CompoundButton.setCheckedSafe(
    isChecked: Boolean,
    listener: (button: CompoundButton, isChecked: Boolean) -> Unit
) {
    // Detach the listener so the programmatic change does not notify it
    setOnCheckedChangeListener(null)
    setChecked(isChecked)
    setOnCheckedChangeListener(listener)
}

/**
 * The start height is captured once from measuredHeight, so the view must already be measured. The
 * height is not restored afterwards; a later expand measures it again.
 */
fun View.collapse(onFinishCollapseListener: () -> Unit = {}) {
    val g = measuredHeight
    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                this@collapse.hide()
            } else {
                // The height shrinks in step with the interpolated time. For example, with g = 200
                // at time 0.5 the height is 100, and at 0.999 it is 1.
                val minifiedHeight = g - (g * interpolatedTime).toInt()
                // The height is held at 1 rather than 0 until the last frame, where hide() makes
                // the view GONE.
                this@collapse.layoutParams.height = if (minifiedHeight == 0) 1 else minifiedHeight
                this@collapse.requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean = true
    }

    val alphaAnimation = AlphaAnimation(1f, 0f)

    // The true argument makes both child animations share this set's accelerate interpolator, and
    // the 300 ms duration applies to both.
    AnimationSet(true).apply {
        interpolator = AccelerateInterpolator()
        duration = 300
        addAnimation(animation)
        addAnimation(alphaAnimation)
        setAnimationListener(AnimationEndListener(onFinishCollapseListener))
        this@collapse.startAnimation(this)
    }
}

/**
 * The text is trimmed and reset only when it differs, so an unchanged call keeps the current
 * layout.
 */
fun TextView.setTextWithEllipsis(source: CharSequence) {

    val stringSource = source.toString().trim()

    if (text != stringSource) {
        setOnTouchListener(LinkMovementMethodTouchListener())
        setText(stringSource)
    }

    // Ellipsize the text from the start of the last allowed line
    if (lineCount > maxLines) {
        // Each replacement swaps one character for one, so offsets from the layout still index
        // flatSource.
        val flatSource = stringSource.replace('\n', ' ').replace('\t', ' ')

        // Compound paddings are subtracted so the width matches the space actually available to
        // the text.
        val width = width - compoundPaddingLeft - compoundPaddingRight
        val layout = layout ?: StaticLayout.Builder
            .obtain(stringSource, 0, stringSource.length, paint, width)
            .build()

        val startOffset = layout.getLineStart(maxLines - 1)
        val chunk = flatSource.subSequence(startOffset, flatSource.length)

        val ellipsized =
            TextUtils.ellipsize(chunk, paint, width.toFloat(), TextUtils.TruncateAt.END)
        val newText = StringBuilder(stringSource.substring(0, startOffset))
        // An empty ellipsize result leaves the full text in place.
        if (ellipsized.isNotEmpty()) {
            setText(newText.append("$ellipsized"))
        }
    }
}

/**
 * Euclidean distance; (0, 0) to (3, 4) gives 5.0.
 */
fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Double =
    sqrt((x1 - x2).toDouble().pow(2.0) + (y1 - y2).toDouble().pow(2.0))

fun createCircleDrawable(@ColorInt color: Int): GradientDrawable {
    val oval = GradientDrawable()
    oval.shape = GradientDrawable.OVAL
    oval.setColor(color)

    return oval
}

/**
 * Runs an Int animator from startValue to endValue over duration ms with acceleration, and passes
 * each frame's value to updateViewParam. The four lambdas are forwarded from the matching animator
 * callbacks.
 */
fun animateViewParam(
    startValue: Int,
    endValue: Int,
    duration: Long = 300,
    updateViewParam: (Int) -> Unit,
    onAnimationRepeat: () -> Unit = {},
    onAnimationEnd: () -> Unit = {},
    onAnimationCancel: () -> Unit = {},
    onAnimationStart: () -> Unit = {}
) {
    val animation = ValueAnimator.ofInt(startValue, endValue)
    animation.setDuration(duration)
    animation.interpolator = AccelerateInterpolator()
    // The cast holds because the animator was created with ofInt.
    animation.addUpdateListener { valueAnimator ->
        updateViewParam(valueAnimator.animatedValue as Int)
    }
    animation.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {
            onAnimationRepeat.invoke()
        }

        override fun onAnimationEnd(animator: Animator) {
            onAnimationEnd.invoke()
        }

        override fun onAnimationCancel(animator: Animator) {
            onAnimationCancel.invoke()
        }

        override fun onAnimationStart(animator: Animator) {
            onAnimationStart.invoke()
        }
    })
    animation.start()
}

/**
 * Resolves the string resource and delegates to the CharSequence overload.
 */
fun View.showSuccessSnackBar(@StringRes confirmationMessage: Int, duration: Int = Snackbar.LENGTH_LONG) {
    showSuccessSnackBar(confirmationMessage.getString(), duration)
}

/**
 * The text colour comes from a span over the message, and the background is set on the snackbar's
 * own view.
 */
fun View.showSuccessSnackBar(confirmationMessage: CharSequence, duration: Int = Snackbar.LENGTH_LONG) {
    val coloredSpannableString = buildSpannedString {
        color(getColor(R.color.success_message_text_color)) {
            append(confirmationMessage)
        }
    }

    Snackbar.make(this,
        coloredSpannableString,
        duration)
        .apply {
            view.apply {
                setBackgroundColor(getColor(R.color.success_message_background_color))
            }
        }
        .show()
}

/**
 * Width is measured exactly, using the view's own width, or the parent's when that is 0 (as for a
 * GONE view), or else 0. Height is UNSPECIFIED, so measuredHeight is the full content height the
 * animation grows to.
 */
fun View.expand(onFinishExpandListener: () -> Unit = {}) {
    val widthSpec: Int = View.MeasureSpec.makeMeasureSpec(
        width.takeIf { it != 0 } ?: (parent as? ViewGroup)?.width ?: 0,
        View.MeasureSpec.EXACTLY
    )

    val heightSpec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

    measure(widthSpec, heightSpec)

    val g = measuredHeight

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // The height grows with time; with g = 200 at time 0.25 it is 50. The last frame sets
            // WRAP_CONTENT so later content changes still resize the view.
            val newHeight = (if (interpolatedTime == 1f) WRAP_CONTENT else (g * interpolatedTime).toInt())
            layoutParams.height = if (newHeight == 0) 1 else newHeight
            requestLayout()
        }

        override fun willChangeBounds(): Boolean = true
    }

    val alphaAnimation = AlphaAnimation(0f, 1f)

    AnimationSet(true).apply {
        interpolator = AccelerateInterpolator()
        duration = 300
        addAnimation(animation)
        addAnimation(alphaAnimation)
        setAnimationListener(AnimationEndListener(onFinishExpandListener))
    }.apply {
        // The height is cut to 1 before show() so the view does not flash at full size before the
        // first frame.
        layoutParams.height = 1
        show()
        startAnimation(this)
    }
}

/**
 * Clicking the receiver focuses the target view first, so the keyboard opens for the view that
 * will take input.
 */
fun View.focusOnClick(view: View) {
    setOnClickListener {
        view.requestFocus()
        view.showKeyboard()
    }
}

fun ImageView.displayImage(
    imageUrl: String?,
    enableCenterCrop: Boolean = true,
    roundedCorners: Int = R.integer.image_corner_radius.getInteger(),
    @DrawableRes placeholder: Int = R.drawable.building_placeholder
) {
    // Center crop and rounded corners are chosen from the flags. A radius of 0 or less leaves out
    // the corner transform, and when neither applies, FitCenter is passed.
    val requestOptions = when {
        // Center crop and rounded corners are combined when both apply, in that order.
        enableCenterCrop && roundedCorners > 0 ->arrayOf(
            CenterCrop(),
            RoundedCorners(roundedCorners)
        )
        enableCenterCrop -> arrayOf(CenterCrop())
        roundedCorners > 0 -> arrayOf(RoundedCorners(roundedCorners))
        else -> arrayOf(FitCenter())
    }

    // Glide ties the request to this context's lifecycle, and into(this) replaces any earlier load
    // for this ImageView.
    Glide.with(context)
        .load(imageUrl)
        .placeholder(placeholder)
        .transform(*requestOptions)
        .into(this)
}

/**
 * Replaces any existing selection listener. view is nullable because the platform may report a
 * selection without an item view. onNothingSelected defaults to a no-op.
 */
fun Spinner.setOnItemSelectedListener(
    onItemSelected: (parent: AdapterView<*>, view: View?, position: Int, id: Long) -> Unit,
    onNothingSelected: (parent: AdapterView<*>) -> Unit = { }
) {
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>,
            view: View?,
            position: Int,
            id: Long
        ) {
            onItemSelected.invoke(parent, view, position, id)
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
            onNothingSelected.invoke(parent)
        }
    }
}
