/*
 * Screen contract for bulletin board types: lists them and opens one by id.
 */
package com.welravia.mainapp.views.bulletinboard

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType

interface BulletinBoardTypesView : MvpView {
    fun navigateToType(typeId: String)

    fun showTypes(types: List<BulletinBoardType>)
}
