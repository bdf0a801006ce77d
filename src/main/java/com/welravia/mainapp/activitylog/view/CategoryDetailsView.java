package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.MvpView;

import com.welravia.mainapp.core.view.interfaces.BaseView;

/**
 * Extends only BaseView, unlike the other views here, which also extend MvpView.
 */
public interface CategoryDetailsView extends BaseView {
    void showCategorySummary(String summary, boolean visible);
    void showCategoryDetails(boolean canChangeSubcategory, String categoryId, String subcategoryId);
}
