/*
 * Hosts three tabs for one service request, showing its info, its provider and its notes, all
 * built from the request and provider ids stored in the arguments. It also acts as the
 * RequestDetailsView that the notes tab calls to open the note editor. It launches
 * NewRequestNoteActivity for a result and shows a success snackbar when that result comes back OK.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.showSuccessSnackBar
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseTabsFragment
import com.welravia.mainapp.servicesandoffers.view.views.RequestDetailsView
import com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.activities.NewRequestNoteActivity

class RequestDetailsPagerFragment : BaseTabsFragment<BaseView>(), RequestDetailsView {

    companion object {
        private val TAG: String = RequestDetailsPagerFragment::class.java.simpleName
        /**
         * Either id may be null; the keys written here are the ones the tabs getter reads back, so
         * both must change together.
         */
        fun newInstance(requestId: String?, providerId: String?): RequestDetailsPagerFragment =
            RequestDetailsPagerFragment().apply {
                val args = bundleOf(
                    "args_provider_id" to providerId,
                    "args_request_id" to requestId
                )
                arguments = args
            }

        fun getTag(): String = TAG
    }

    override val viewClass: Class<BaseView> = BaseView::class.java

    /**
     * A getter, so every read builds fresh fragment instances; a missing request id becomes an
     * empty string for the info and notes tabs, while the provider tab receives the raw nullable
     * values.
     */
    override val tabs: List<BaseFragment2<out BaseView>> get() {
        val requestId = arguments?.getString("args_request_id") ?: ""
        return listOf(
            RequestInfoFragment.newInstance(requestId),
            RequestProviderInfoFragment.newInstance(
                arguments?.getString("args_provider_id"),
                arguments?.getString("args_request_id")
            ),
            RequestNotesFragment.newInstance(
                requestId,
                arguments?.getString("args_provider_id") ?: ""
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 101 is the request code passed in openNoteEditor, so only an OK result from that launch
        // shows the confirmation.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            view?.showSuccessSnackBar(R.string.confirmation_message_service_note)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.lifestyle_services)
    }

    override fun openNoteEditor(serviceRequestId: String) {
        // If the fragment has no context, the method returns before launching anything.
        startActivityForResult(
            NewRequestNoteActivity.createIntent(context ?: return, serviceRequestId),
            101
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
