/*
 * Loads one bulletin board type by its id when the view first attaches, drops every category whose
 * post permission is not RESIDENT_AND_STUFF, then shows the remaining categories and a title on
 * the main thread. Choosing a category passes its id to the view for navigation. Load errors are
 * discarded, so a failed load leaves the view with no categories and no title.
 */
package com.welravia.mainapp.bulletinboard.presenter

import com.arellomobile.mvp.InjectViewState
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPostPermission
import com.welravia.mainapp.bulletinboard.model.BulletinBoardRepository
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.views.bulletinboard.BulletinBoardCategoriesView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

@InjectViewState
class BulletinBoardCategoriesPresenter(private val typeId: String) : BasePresenter<BulletinBoardCategoriesView>() {
    fun openCategory(category: BulletinBoardCategory){
        viewState.navigateToCategory(category.id)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The removal happens in doOnNext, before observeOn, so it changes the type's own
        // categories list, and the same object reaches the subscriber already filtered.
        addDisposable(
                BulletinBoardRepository.getType(typeId)
                        // Only categories that residents and staff may post in are offered
                        .doOnNext { type ->
                            type.categories.removeAll { it.permission != BulletinBoardPostPermission.RESIDENT_AND_STUFF }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { type ->
                                    viewState.showCategories(type.categories)
                                    // When the type has no title, the marketplace_add_posting
                                    // string is used instead.
                                    viewState.showTitle(type.title ?: R.string.marketplace_add_posting.getString())
                                },
                                ErrorIgnorer
                        )
        )
    }

    /**
     * Consumer that does nothing with the error; passing it as the error handler stops RxJava from
     * treating the failure as unhandled.
     */
    private object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(error: Throwable?) {
        }
    }

}
