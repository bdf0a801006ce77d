/*
 * A shared no-op lambda, the default action-button handler for BLSnackBar.
 */
package com.welravia.mainapp.core.view

internal object DoNothingAction : () -> Unit {
	override fun invoke() {
	}

}
