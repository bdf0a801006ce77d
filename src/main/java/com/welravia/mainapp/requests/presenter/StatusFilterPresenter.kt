/*
 * Shows a fixed list of request statuses and, when one is picked, broadcasts its value locally and
 * closes the view.
 */
package com.welravia.mainapp.requests.presenter

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welravia.mainapp.activitylog.view.StatusFilterView
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.requests.model.RequestStatus

class StatusFilterPresenter : BasePresenter<StatusFilterView>() {
    fun applyStatusFilter(status: RequestStatus) {
        val intent = Intent("com.welravia.clancyquay.filter_repair_request_status")
        // The status is sent as its value, not the enum itself, so receivers must read it under
        // this key from this action.
        intent.putExtra("key_request_status", status.value)

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent)
        view.close()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The statuses are listed in this fixed order: Open, OnHold, Closed.
        view.showStatuses(listOf(RequestStatus.Open, RequestStatus.OnHold, RequestStatus.Closed))
    }
}
