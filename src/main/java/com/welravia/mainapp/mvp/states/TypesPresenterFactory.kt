/*
 * Records the type picker's view calls: the latest type list is replayed to each view that
 * attaches, but navigateToType reaches only the views attached when it is called and is then
 * dropped.
 */
package com.welravia.mainapp.mvp.states

import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.views.bulletinboard.BulletinBoardTypesView

/** View state of the type picker. */
class TypesPresenterFactory : CommandViewState<BulletinBoardTypesView>(), BulletinBoardTypesView {
    override fun navigateToType(typeId: String) = once("navigateToType") { it.navigateToType(typeId) }

    override fun showTypes(types: List<BulletinBoardType>) = state("showTypes") { it.showTypes(types) }
}
