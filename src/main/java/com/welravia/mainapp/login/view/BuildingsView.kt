package com.welravia.mainapp.login.view

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.buildings.model.BuildingOld

/**
 * The building list, as BuildingsPresenter drives it and BuildingSelectionFragment shows it.
 */
interface BuildingsView : MvpView {
    fun showBuildings(buildings: List<BuildingOld>)
    fun showToast(text: String)
    fun setProgressVisible(visible: Boolean)
    fun refreshBuildings()
    /** Leaves the list for Home. */
    fun hideContent()
}
