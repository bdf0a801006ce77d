/*
 * Declares the subcategory picker calls: showing a RequestCategory2 list and a title, opening the
 * picker and reporting a pick.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.MvpView;

import com.welravia.mainapp.requests.model.RequestCategory2;

import java.util.List;

public interface SubcategoryPickerView extends MvpView {
    void showCategories(List<RequestCategory2> categories);
    void showCategoryTitle(String category);
    void openSubcategoryPicker(String subCategory);
    void categoryPicked(String subCategory);
}
