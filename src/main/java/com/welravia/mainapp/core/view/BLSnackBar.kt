package com.welravia.mainapp.core.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.welravia.clancyquay.R
import com.welravia.mainapp.ViewIds
import com.welravia.mainapp.core.utils.getColor
import com.google.android.material.snackbar.Snackbar
import d.g.m.z
import kotlinx.android.extensions.LayoutContainer

/**
 * Wraps a Snackbar whose content is the view_sync_snackbar layout, used to show sync progress,
 * errors or messages. The action button runs the given callback, which is a no-op by default.
 */
class BLSnackBar(
	container: View,
	onActionButtonClickListener: () -> Unit = DoNothingAction
) : LayoutContainer {

	/**
	 * The text is empty because the inflated layout supplies all the visible content.
	 */
	private val snackBar = Snackbar.make(container, "", Snackbar.LENGTH_INDEFINITE)
	private val snackBarView = View.inflate(container.context, R.layout.view_sync_snackbar, null)

	override val containerView: View get() = snackBarView

	init {
		snackBar.view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

		snackBar.a(SnackBarCallback())

		(snackBar.view as ViewGroup).also {
			it.findViewById<View>(R.id.snackbar_text)?.let { view ->
				z.a(view, true)
			}
			containerView.findViewById<Button>(ViewIds.actionButton)
				.setOnClickListener(ActionClickListener(onActionButtonClickListener))
			// Padding is removed and the layout is inserted as child 0, so it fills the bar ahead
			// of the built-in views.
			it.setPadding(0, 0, 0, 0)
			it.addView(containerView, 0)
		}
	}

	/**
	 * Shows the info group in place of the progress group. The action button appears only for
	 * non-blank actionText, and the background defaults to the sync default colour.
	 */
	private fun showSyncInfo(syncInfo: String, versionOrUnsyncedInfo: String? = null, actionText: String? = null, backgroundColor: Int = getColor(R.color.sync_default_background_color)) {
		containerView.findViewById<Group>(ViewIds.syncProgressView).visibility = View.GONE
		containerView.findViewById<Group>(ViewIds.syncInfoAndVersionGroup).visibility = View.VISIBLE

		containerView.findViewById<TextView>(ViewIds.syncInfoView).text = syncInfo
		containerView.findViewById<TextView>(ViewIds.versionOrUnsyncedInfoView).text = versionOrUnsyncedInfo

		containerView.findViewById<Button>(ViewIds.actionButton).text = actionText
		containerView.findViewById<Button>(ViewIds.actionButton).isVisible = !actionText.isNullOrBlank()

		containerView.findViewById<ConstraintLayout>(ViewIds.snackBarLayout).setBackgroundColor(backgroundColor)
	}

	private fun showTemporarily() {
		if (snackBar.h()) {
			snackBar.d(Snackbar.LENGTH_LONG)
			snackBar.l()
		}
	}

	private fun showIndefinitely() {
		if (!snackBar.h()) {
			snackBar.d(Snackbar.LENGTH_INDEFINITE)
			snackBar.l()
		}
	}

	/**
	 * Progress always uses the default background. The info texts keep their old values but are
	 * hidden.
	 */
	fun showProgress(actionText: String?) {
		containerView.findViewById<Group>(ViewIds.syncProgressView).visibility = View.VISIBLE
		containerView.findViewById<Group>(ViewIds.syncInfoAndVersionGroup).visibility = View.GONE

		containerView.findViewById<Button>(ViewIds.actionButton).text = actionText
		containerView.findViewById<Button>(ViewIds.actionButton).isVisible = !actionText.isNullOrBlank()

		containerView.findViewById<ConstraintLayout>(ViewIds.snackBarLayout).setBackgroundColor(getColor(R.color.sync_default_background_color))

		showIndefinitely()
	}

	/**
	 * Errors use the failure colour, and versionButtonText becomes the action button label.
	 */
	fun showError(errorDescription: String, versionInfo: String? = null, versionButtonText: String? = null) {
		showSyncInfo(errorDescription, versionInfo, versionButtonText, getColor(R.color.sync_failed_color))
		showIndefinitely()
	}

	fun dismiss() {
		if (snackBar.h()) {
			snackBar.b()
		}
	}

	fun showMessage(errorDescription: String, versionInfo: String? = null, versionButtonText: String? = null) {
		showSyncInfo(errorDescription, versionInfo, versionButtonText)
		showTemporarily()
	}
}
