/*
 * Adapts Animation.AnimationListener to a single callback, for callers that only need to act once
 * an animation has finished.
 */
package com.welravia.mainapp.core.view.listeners

import android.view.animation.Animation

/**
 * Calls [onEnd] when an animation ends.
 */
class AnimationEndListener(private val onEnd: () -> Unit) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) = onEnd()
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
}
