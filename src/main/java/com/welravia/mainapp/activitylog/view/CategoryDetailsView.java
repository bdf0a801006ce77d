package com.welravia.mainapp.activitylog.view;

import com.welravia.mainapp.core.view.base.BaseView;

/**
 * Extends only BaseView, unlike the other views here, which also extend e.a.a.g_2.
 */
public interface CategoryDetailsView extends BaseView {
    void showCategorySummary(String summary, boolean visible);
    void showCategoryDetails(boolean canChangeSubcategory, String categoryId, String subcategoryId);
}
