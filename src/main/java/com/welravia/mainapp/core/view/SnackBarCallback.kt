/*
 * Once the snackbar is shown, clears any CoordinatorLayout behavior from its layout params, so no
 * behavior, such as swipe-to-dismiss, acts on it.
 */
package com.welravia.mainapp.core.view

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

internal class SnackBarCallback : BaseTransientBottomBar.BaseCallback<Snackbar>() {
	override fun onShown(transientBottomBar: Snackbar) {
		(transientBottomBar.view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = null
	}
}
