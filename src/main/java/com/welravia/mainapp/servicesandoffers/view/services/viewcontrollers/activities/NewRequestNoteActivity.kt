/*
 * Hosts one note-entry fragment for a single service request and reports success back to the
 * caller. createIntent puts the request id in the intent, onCreate passes it to the fragment, and
 * the fragment calls finishWithResult once the note is saved.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.servicesandoffers.view.interfaces.NewRequestNoteActivityView
import com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.NewRequestNoteFragment

class NewRequestNoteActivity : BaseMvpActivity(), NewRequestNoteActivityView {
    companion object {
        private const val SERVICE_REQUEST_ID_EXTRA = "service_request_id_extra"

        /**
         * The extra key is private, so callers have to build the launch intent through this
         * method.
         */
        fun createIntent(context: Context, serviceRequestId: String) = Intent(context, NewRequestNoteActivity::class.java)
            .putExtra(SERVICE_REQUEST_ID_EXTRA, serviceRequestId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)

        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would create a duplicate.
        if (savedInstanceState == null) {
            val extraId = intent.extras?.getString(SERVICE_REQUEST_ID_EXTRA)
            changeFragment(NewRequestNoteFragment.newInstance(extraId), tag = NewRequestNoteFragment.getTag())
        }
    }

    override fun finishWithResult() {
        // The result is set before leaving the screen so that the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }


}
