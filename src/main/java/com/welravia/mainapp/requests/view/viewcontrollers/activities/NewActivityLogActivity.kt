/*
 * Hosts NewActivityLogFragment for the request id passed in through createIntent. When backToLogs
 * is called, it reports RESULT_OK to its caller and then closes. ActivityLogActivity starts this
 * screen for result and shows a confirmation when it sees that RESULT_OK.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.LogsNavigationView
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.NewActivityLogFragment

class NewActivityLogActivity : BaseMvpActivity(), LogsNavigationView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        // The fragment is added only on first creation; the fragment manager restores it after
        // recreation.
        if (savedInstanceState == null) {
            changeFragment(
                fragment = NewActivityLogFragment.newInstance(intent.extras?.getString(REQUEST_ID_EXTRA)),
                tag = NewActivityLogFragment.tag
            )
        }
    }

    override fun backToLogs() {
        // The result has to be set before the activity finishes, or the caller never receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    companion object {

        private const val REQUEST_ID_EXTRA = "request_id_extra"

        fun createIntent(context: Context, requestId: String): Intent =
            Intent(context, NewActivityLogActivity::class.java).putExtra(REQUEST_ID_EXTRA, requestId)
    }
}
