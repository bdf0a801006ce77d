/*
 * Shows the comments of one posting and keeps the view told of the network state. On first attach
 * two streams are subscribed: the repository's comments for the posting and the NetworkMonitor
 * flowable, whose states are passed on unchanged. For each comments emission, the editor is hidden
 * unless the category allows RESIDENT_AND_STUFF posting, then either the comment list or an empty
 * state is shown. onAddCommentClicked checks the current occupant before opening the editor.
 */
package com.welravia.mainapp.bulletinboard.presenter

import com.arellomobile.mvp.InjectViewState
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPostPermission
import com.welravia.mainapp.bulletinboard.model.BulletinBoardRepository
import com.welravia.mainapp.views.bulletinboard.BulletinBoardCommentsView
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.NetworkMonitor
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers

@InjectViewState
class BulletinBoardCommentsPresenter(private val postingId: String) : BasePresenter<BulletinBoardCommentsView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Errors on the comments stream reach the view only when they carry a localized message.
        addDisposables(
                BulletinBoardRepository.getComments(postingId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ posting ->
                            if (posting.category?.permission != BulletinBoardPostPermission.RESIDENT_AND_STUFF) {
                                // A null category also fails the permission check, so the editor
                                // is hidden in that case too.
                                viewState.hideCommentEditor()
                            }

                            // Empty state is shown when the posting has no comments
                            posting.comments.letIfNotEmpty {
                                // A null posting title is passed to the view as an empty string.
                                viewState.showComments(it, posting.title ?: "")
                            } ?: viewState.showEmptyState(R.string.empty_list_comments_title.getString(),
                                    R.string.empty_list_comments_description.getString(),
                                    R.drawable.ic_no_comments)
                        }, { error ->
                            error.localizedMessage?.let { viewState.showMessage(it) }
                        }),

                NetworkMonitor.networkFlowable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { networkState ->
                            viewState.updateNetworkState(networkState)
                        }
        )
    }

    fun onAddCommentClicked() {
        // With no current occupant, tapping does nothing at all.
        UnitLookupRepository.getCurrentOccupant()?.let { occupant ->
            if (occupant.isRestricted) {
                // A restricted occupant who is staff gets the staff-access message, and any other
                // restricted occupant gets the read-only message, in place of the editor.
                val message = if (occupant.isStaff) R.string.error_message_staff_access else R.string.error_message_read_only_access
                viewState.showMessage(message.getString())
            } else {
                viewState.openCommentEditor(postingId)
            }
        }
    }
}
