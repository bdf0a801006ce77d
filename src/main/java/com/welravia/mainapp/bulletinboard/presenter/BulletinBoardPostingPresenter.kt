/*
 * Loads one posting when the view first attaches and keeps it, so markPostingAsSeen can stamp it
 * and save it back. The view type is the plain MvpView, so nothing is shown through it. Load
 * errors are discarded, which leaves posting null.
 */
package com.welravia.mainapp.bulletinboard.presenter

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardRepository
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getEndOfYesterday
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

@InjectViewState
class BulletinBoardPostingPresenter(private val postingId: String?) : BasePresenter<MvpView>() {

    /**
     * Replaced on each emission from getPosting, so the most recent value is the one saved.
     */
    private var posting: BulletinBoardPosting2? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addDisposable(
                BulletinBoardRepository.getPosting(postingId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ posting = it }, PostingErrorIgnorer)

        )
    }

    /**
     * Does nothing until a posting has loaded. lastSeen is set to the end of yesterday, not to the
     * current time.
     */
    fun markPostingAsSeen() {
        posting?.also {
                it.lastSeen = getEndOfYesterday()
                BulletinBoardRepository.savePosting(it)
        }
    }

    private object PostingErrorIgnorer : Consumer<Throwable> {
        override fun accept(error: Throwable?) {
        }
    }
}
