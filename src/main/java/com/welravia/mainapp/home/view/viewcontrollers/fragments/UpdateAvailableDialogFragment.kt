/*
 * An alert dialog shows an update message passed in through the fragment arguments and offers two
 * buttons. The positive button opens a store page for this app's own package. The negative button
 * only dismisses the dialog. newInstance writes the message under the same key that onCreateDialog
 * reads, so the dialog has to be built through newInstance for any text to appear.
 */
package com.welravia.mainapp.home.view.viewcontrollers.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.createMarketIntent
import com.welravia.mainapp.core.utils.createPlayStoreIntent
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.resolveActivity

class UpdateAvailableDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The context!! call throws if the fragment is not attached when the dialog is created.
        val dialogBuilder = AlertDialog.Builder(context!!)

        // If the arguments or the key are absent, getString gives null and the dialog shows no
        // message.
        dialogBuilder.setMessage(arguments?.getString("key_update_message"))

        dialogBuilder.setPositiveButton(R.string.update_available_update_now) { dialog, which ->
            val packageManager = getApplicationContext().packageManager
            // The package info is looked up for this same app, so the name handed to both store
            // intents is this app's package name.
            val packageName = packageManager.getPackageInfo(getApplicationContext().packageName, 0).packageName

            // Falls back to the second store intent when the first one cannot be resolved
            createMarketIntent(packageName).resolveActivity(null) { startActivity(it) }
                    ?: createPlayStoreIntent(packageName).resolveActivity { startActivity(it) }
        }

        dialogBuilder.setNegativeButton(R.string.update_available_remind_me_later, null)

        return dialogBuilder.create()
    }

    companion object {

        fun newInstance(message: String): UpdateAvailableDialogFragment {
            return UpdateAvailableDialogFragment()
                    .apply {
                        arguments = bundleOf(
                                "key_update_message" to message
                        )
                    }
        }
    }
}
