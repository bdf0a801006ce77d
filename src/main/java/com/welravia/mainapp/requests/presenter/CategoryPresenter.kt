/*
 * Backs a category picker that shows either top-level request categories or the subcategories of
 * one parent, chosen by parentCategoryId. Picking a category that has subcategories opens a deeper
 * picker level. Picking a leaf broadcasts its id locally and reports it to the view.
 */
package com.welravia.mainapp.requests.presenter

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.SubcategoryPickerView
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.requests.model.MaintenanceRequestRepository
import com.welravia.mainapp.requests.model.RequestCategory2
import io.reactivex.android.schedulers.AndroidSchedulers

class CategoryPresenter(val parentCategoryId: String? = null) : BasePresenter<SubcategoryPickerView>() {

    fun onCategorySelected(category: RequestCategory2) {
        // Only leaf categories end the picking; a category with children starts another picker for
        // its id.
        if (category.hasSubcategories) {
            view.openSubcategoryPicker(category.id)
        } else {
            // Listeners must register for this exact action string and read the id under the key
            // below.
            val intent = Intent("com.welravia.clancyquay.filter_repair_request_category")
            intent.putExtra(
                "key_repair_request_category_type",
                category.id
            )

            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent)
            view.categoryPicked(category.id)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        view.showCategoryTitle(R.string.maint_request_select_category.getString())
        // A non-null parentCategoryId switches the source from the top-level categories to that
        // parent's subcategories.
        addDisposables(if (parentCategoryId != null) MaintenanceRequestRepository.instance
            .observeSubcategories(parentCategoryId)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe {
                // Each emitted subcategory list gets a "no subcategory" entry at index 0 that
                // carries the parent id. The list is changed in place, so the repository must emit
                // a mutable list.
                it.add(
                    0, RequestCategory2(
                        name = R.string.maint_request_no_subcategory.getString(),
                        parentId = parentCategoryId
                    )
                )
                view.showCategories(
                    it
                )
            } else MaintenanceRequestRepository.instance
            .observeCategories()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.showCategories(it)
            }
        )
    }
}
