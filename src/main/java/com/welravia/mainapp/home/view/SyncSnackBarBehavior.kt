/*
 * A CoordinatorLayout behavior that reacts only to Snackbar layouts in the same coordinator.
 * Whenever one moves or resizes, it sets the child's bottom margin to the snackbar's visible
 * height.
 */
package com.welravia.mainapp.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import kotlin.math.max

class SyncSnackBarBehavior(context: Context, attrs: AttributeSet?) :
  CoordinatorLayout.Behavior<View>(context, attrs) {

  override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
    return dependency is Snackbar.SnackbarLayout
  }

  // Keeps the child above the visible part of the snackbar
  override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
    val params = child.layoutParams as CoordinatorLayout.LayoutParams
    // A 120px snackbar translated down 40px while sliding in leaves 80px visible, so the margin is
    // 80. Translation past its height gives a negative value, clamped to 0.
    params.bottomMargin = max(0.0f, dependency.height - dependency.translationY).toInt()
    child.layoutParams = params

    // The child is moved through its margin, not repositioned here, so false is returned.
    return false
  }
}
