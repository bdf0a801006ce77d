/*
 * Lets the user write a comment on one posting and stores it through the repository as a pending
 * comment. On first attach the posting is loaded and kept only if it is active. It is held in a
 * property whose setter pushes the category name to the view. submitComment reads that property to
 * set the carbon-copy flag. An inactive posting, a load that has not emitted yet, or an error
 * leaves the property null, so the comment is saved with isCarbonCopy false.
 */
package com.welravia.mainapp.bulletinboard.presenter

import com.arellomobile.mvp.InjectViewState
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardComment2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardRepository
import com.welravia.mainapp.views.bulletinboard.BulletinBoardCommentEditorView
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date

@InjectViewState
class BulletinBoardCommentEditorPresenter(private val postingId: String) : BasePresenter<BulletinBoardCommentEditorView>() {
    /**
     * Each assignment sends the category name to the view, including null when the load fails.
     */
    private var posting: BulletinBoardPosting2? = null
        set(value) {
            field = value

            viewState.showCategory(value?.category?.name)
        }

    fun submitComment(commentText: String) {
        // Blank covers empty and whitespace-only text; the view shows an error and stays open.
        if (commentText.isBlank()) {
            viewState.showError(R.string.bulletin_board_field_comment_missing.getString())
        } else {
            // The current occupant is looked up once per field; with no occupant, both name and
            // unit information are null.
            BulletinBoardComment2(
                    createdDate = Date(),
                    occupantName = UnitLookupRepository.getCurrentOccupant()?.name,
                    unitInformation = UnitLookupRepository.getCurrentOccupant()?.unitName,
                    body = commentText,
                    isCarbonCopy = posting?.category?.isRestricted == false,
                    postingId = postingId,
                    isPending = true,
                    title = ""
            ).apply { BulletinBoardRepository.saveComment(this) }

            // Closes as soon as saveComment returns; no result of the save is checked here.
            viewState.close()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addDisposables(
                BulletinBoardRepository.getPosting(postingId)
                        .filter { it.isActive }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ posting = it }, { posting = null })
        )
    }
}
