/*
 * Loads all bulletin board types when the view first attaches, keeps only those that are visible
 * and have at least one category, and shows them on the main thread. Tapping a type passes its id
 * to the view for navigation.
 */
package com.welravia.mainapp.bulletinboard.presenter

import com.arellomobile.mvp.InjectViewState
import com.welravia.mainapp.bulletinboard.model.BulletinBoardRepository
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.views.bulletinboard.BulletinBoardTypesView
import com.welravia.mainapp.core.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers

@InjectViewState
class BulletinBoardTypesPresenter : BasePresenter<BulletinBoardTypesView>() {
    fun onTypeClicked(type: BulletinBoardType) {
        viewState.navigateToType(type.id)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The filter runs in map before observeOn, on the thread getTypes emits on. Errors are
        // only printed, so the view shows nothing after a failure.
        addDisposables(
                BulletinBoardRepository.getTypes()
                        .map { types ->
                            types.filter { it.isVisible && it.categories.isNotEmpty() }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ viewState.showTypes(it) }, { it.printStackTrace() })
        )
    }

}
