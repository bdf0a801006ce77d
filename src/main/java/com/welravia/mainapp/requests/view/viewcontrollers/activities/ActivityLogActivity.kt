/*
 * Hosts ActivityLogFragment for the request id carried in the launch intent, and opens
 * NewActivityLogActivity when asked to add an entry. When that screen returns RESULT_OK, a success
 * snackbar is shown. Callers should build the launch intent with createIntent so the extra key
 * matches the one read in onCreate.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.LogActivityView
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.utils.showSuccessSnackBar
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.ActivityLogFragment
import kotlinx.android.synthetic.main.activity_fragment.*

class ActivityLogActivity : BaseMvpActivity(), LogActivityView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            changeFragment(
                fragment = ActivityLogFragment.newInstance(intent.getStringExtra(EXTRA_REQUEST_ID))
            )
        }
    }

    override fun openActivityLog(requestId: String) {
        startActivityForResult(NewActivityLogActivity.createIntent(this, requestId), REQUEST_ACTIVITY_CHANGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both checks are needed, so cancelled returns and results for other request codes show
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ACTIVITY_CHANGE) {
            // The snackbar is anchored to the view with id fragment from the layout set in
            // onCreate.
            fragment.showSuccessSnackBar(R.string.confitmation_message_request_action)
        }
    }

    companion object {

        private const val REQUEST_ACTIVITY_CHANGE = 101

        private const val EXTRA_REQUEST_ID = "extra_request_id"

        fun createIntent(context: Context, requestId: String): Intent {
            return Intent(context, ActivityLogActivity::class.java).putExtra(EXTRA_REQUEST_ID, requestId)
        }
    }
}
