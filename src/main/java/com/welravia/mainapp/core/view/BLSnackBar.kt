/*
 * Wraps a Material Snackbar whose default content is hidden behind an inflated sync layout with a
 * progress group, an info-and-version group and an optional action button. The constructor sets
 * the bar up once. showProgress and showError fill the layout and show it without a timeout,
 * showMessage fills it and only shortens the timeout of a bar already on screen, and dismiss hides
 * it. Each public call rewrites the visible group, the button text and the background color.
 */
package com.welravia.mainapp.core.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getColor
import com.google.android.material.snackbar.Snackbar
import androidx.core.view.isInvisible
import kotlinx.android.extensions.LayoutContainer

class BLSnackBar(
	container: View,
	onActionButtonClickListener: () -> Unit = DoNothingAction
) : LayoutContainer {

	/**
	 * Created with empty text and no timeout; the show helpers change the duration later.
	 */
	private val snackBar = Snackbar.make(container, "", Snackbar.LENGTH_INDEFINITE)
	private val snackBarView = View.inflate(container.context, R.layout.view_sync_snackbar, null)

	override val containerView: View get() = snackBarView

	init {
		// Stretches the bar across the full width of its parent.
		snackBar.view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

		snackBar.addCallback(SnackBarCallback())

		(snackBar.view as ViewGroup).also {
			it.findViewById<View>(R.id.snackbar_text)?.let { view ->
				// Invisible, not gone: the snackbar measures its message view's text layout, which a gone view never gets.
				view.isInvisible = true
			}
			containerView.findViewById<Button>(R.id.actionButton)
				.setOnClickListener(ActionClickListener(onActionButtonClickListener))
			it.setPadding(0, 0, 0, 0)
			// Index 0 puts the custom layout before the snackbar's own children.
			it.addView(containerView, 0)
		}
	}

	/**
	 * The action button shows only for non-blank text, e.g. null or spaces hide it.
	 */
	private fun showSyncInfo(syncInfo: String, versionOrUnsyncedInfo: String? = null, actionText: String? = null, backgroundColor: Int = getColor(R.color.sync_default_background_color)) {
		containerView.findViewById<Group>(R.id.syncProgressView).visibility = View.GONE
		containerView.findViewById<Group>(R.id.syncInfoAndVersionGroup).visibility = View.VISIBLE

		containerView.findViewById<TextView>(R.id.syncInfoView).text = syncInfo
		containerView.findViewById<TextView>(R.id.versionOrUnsyncedInfoView).text = versionOrUnsyncedInfo

		containerView.findViewById<Button>(R.id.actionButton).text = actionText
		containerView.findViewById<Button>(R.id.actionButton).isVisible = !actionText.isNullOrBlank()

		containerView.findViewById<ConstraintLayout>(R.id.snackBarLayout).setBackgroundColor(backgroundColor)
	}

	private fun showTemporarily() {
		// A hidden bar is not shown, so showMessage then only updates its content.
		if (snackBar.isShown) {
			snackBar.setDuration(Snackbar.LENGTH_LONG)
			snackBar.show()
		}
	}

	private fun showIndefinitely() {
		// If the bar is already visible, show is skipped and its current duration is kept.
		if (!snackBar.isShown) {
			snackBar.setDuration(Snackbar.LENGTH_INDEFINITE)
			snackBar.show()
		}
	}

	fun showProgress(actionText: String?) {
		containerView.findViewById<Group>(R.id.syncProgressView).visibility = View.VISIBLE
		containerView.findViewById<Group>(R.id.syncInfoAndVersionGroup).visibility = View.GONE

		containerView.findViewById<Button>(R.id.actionButton).text = actionText
		containerView.findViewById<Button>(R.id.actionButton).isVisible = !actionText.isNullOrBlank()

		containerView.findViewById<ConstraintLayout>(R.id.snackBarLayout).setBackgroundColor(getColor(R.color.sync_default_background_color))

		showIndefinitely()
	}

	fun showError(errorDescription: String, versionInfo: String? = null, versionButtonText: String? = null) {
		showSyncInfo(errorDescription, versionInfo, versionButtonText, getColor(R.color.sync_failed_color))
		showIndefinitely()
	}

	fun dismiss() {
		if (snackBar.isShown) {
			snackBar.dismiss()
		}
	}

	fun showMessage(errorDescription: String, versionInfo: String? = null, versionButtonText: String? = null) {
		showSyncInfo(errorDescription, versionInfo, versionButtonText)
		showTemporarily()
	}
}
