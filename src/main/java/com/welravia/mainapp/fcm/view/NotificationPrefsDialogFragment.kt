/*
 * Builds an alert dialog that asks the resident to turn on notifications. The positive button
 * opens the system notification settings for this app's package, and cancel only closes the
 * dialog.
 */
package com.welravia.mainapp.fcm.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.resolveActivity

/**
 * Asks the resident to turn on the app's notifications; "Settings" opens the system's
 * notification settings of the app.
 */
class NotificationPrefsDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.home_notification_prefs_title)
            .setMessage(R.string.home_notification_prefs_message)
            .setPositiveButton(R.string.home_notification_prefs_settings) { _, _ ->
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                    .resolveActivity { startActivity(it) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    companion object {
        // Tag for showing the dialog and finding it again in the fragment manager.
        val TAG: String = NotificationPrefsDialogFragment::class.java.simpleName

        fun newInstance(): NotificationPrefsDialogFragment = NotificationPrefsDialogFragment()
    }
}
