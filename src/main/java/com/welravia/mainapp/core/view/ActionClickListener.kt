/*
 * Adapts a no-argument Kotlin lambda to View.OnClickListener and ignores the clicked view.
 */
package com.welravia.mainapp.core.view

import android.view.View

internal class ActionClickListener(private val action: () -> Unit) : View.OnClickListener {
	override fun onClick(v: View?) {
		action()
	}
}
