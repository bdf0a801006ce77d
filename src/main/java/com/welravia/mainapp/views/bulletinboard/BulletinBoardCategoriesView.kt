/*
 * Screen contract for bulletin board categories: shows the list and a title, and opens a category
 * by id.
 */
package com.welravia.mainapp.views.bulletinboard

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory

interface BulletinBoardCategoriesView : MvpView {
    fun navigateToCategory(categoryId: String)

    fun showCategories(categories: List<BulletinBoardCategory>)

    fun showTitle(title: String)
}
