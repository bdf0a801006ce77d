/*
 * Declares the calls made on the category picker view: showing an item, a selection and a count,
 * and opening or closing the picker. CategoryPickerDefaults lets a caller leave out categoryId by
 * setting a bit in a mask and passing null as the last argument.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.MvpView;

import com.welravia.mainapp.core.view.interfaces.BaseView;
import com.welravia.mainapp.requests.model.RepairRequest;
import com.welravia.mainapp.requests.model.RequestAttachment2;

public interface CategoryPickerView extends MvpView, BaseView {
    void showCategoryPickerItem(RepairRequest repairRequest, boolean hasPhoto);
    void showCategoryPickerSelection(RequestAttachment2 requestAttachment2);
    void showCategoryPickerCount(Integer count);
    void openCategoryPicker(boolean multiSelect, String categoryId);
    void closeCategoryPicker();

    final class CategoryPickerDefaults {
        // Default-argument helper: bit 2 of the mask means categoryId was omitted and defaults to null.
        public static void openCategoryPicker(CategoryPickerView categoryPickerView, boolean multiSelect, String categoryId, int i2, Object obj) {
            // A non-null obj marks a super call, which this helper refuses with
            // UnsupportedOperationException.
            if (obj == null) {
                String str;
                // Only bit 2 is tested. A mask of 3 drops categoryId, while 1 or 0 passes it
                // through unchanged.
                if ((i2 & 2) != 0) {
                    str = null;
                } else {
                    str = categoryId;
                }
                categoryPickerView.openCategoryPicker(multiSelect, str);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openCategoryPicker");
        }
    }
}
