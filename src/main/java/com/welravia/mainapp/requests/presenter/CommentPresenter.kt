/*
 * Validates a comment typed for one request and, if it is not blank, records it as a COMMENT
 * activity log entry before returning the view to the log.
 */
package com.welravia.mainapp.requests.presenter

import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.ValidationView
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.requests.model.ActivityLog
import com.welravia.mainapp.requests.model.MaintenanceRequestRepository
import com.welravia.mainapp.requests.model.RequestActionType
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository

class CommentPresenter(private val requestId: String) : BasePresenter<ValidationView>() {

    fun addComment(commentText: String) {
        // isBlank is true for "" and for whitespace-only text such as "   ", so neither one is
        // stored.
        if (commentText.isBlank()) {
            view.showValidationMessage(R.string.action_no_comment_error.getString())
        } else {
            // The same text fills both text and description. occupantName is null when there is no
            // current occupant.
            MaintenanceRequestRepository.instance.addActivityLog(
                ActivityLog(
                    text = commentText,
                    occupantName = UnitLookupRepository.instance.getCurrentOccupant()?.fullName,
                    description = commentText,
                    actionType = RequestActionType.COMMENT,
                    requestId = requestId
                )
            )

            // Back to the log only after the entry has been passed to the repository.
            view.backToLogs()
        }
    }
}
