/*
 * Records the category picker's view calls: the latest category list and title are kept and
 * replayed to any view that attaches later, while navigateToCategory reaches only the views
 * attached at that moment, so a returning view does not navigate again.
 */
package com.welravia.mainapp.mvp.states

import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.views.bulletinboard.BulletinBoardCategoriesView

/** View state of the category picker. */
class CategoriesPresenterFactory : CommandViewState<BulletinBoardCategoriesView>(), BulletinBoardCategoriesView {
    override fun navigateToCategory(categoryId: String) = once("navigateToCategory") { it.navigateToCategory(categoryId) }

    override fun showCategories(categories: List<BulletinBoardCategory>) = state("showCategories") { it.showCategories(categories) }

    override fun showTitle(title: String) = state("showTitle") { it.showTitle(title) }
}
