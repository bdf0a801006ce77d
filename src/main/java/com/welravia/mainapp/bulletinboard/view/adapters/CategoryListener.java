/*
 * Single-method callback through which a clicked BulletinBoardCategory is reported to the
 * implementer.
 */
package com.welravia.mainapp.bulletinboard.view.adapters;

import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory;

public interface CategoryListener {
    void onCategoryClicked(BulletinBoardCategory bulletinBoardCategory);
}
