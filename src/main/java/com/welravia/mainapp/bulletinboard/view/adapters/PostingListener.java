/*
 * Callback interface reporting a category selection and actions on a single BulletinBoardPosting2
 * (delete, edit, hide, select, share, view click) to whoever implements it.
 */
package com.welravia.mainapp.bulletinboard.view.adapters;

import android.view.View;

import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory;
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2;

public interface PostingListener {
    void onCategorySelected(BulletinBoardCategory bulletinBoardCategory);

    void onPostingDeleted(BulletinBoardPosting2 bulletinBoardPosting2);

    void onPostingEdited(BulletinBoardPosting2 bulletinBoardPosting2);

    void onPostingHidden(BulletinBoardPosting2 bulletinBoardPosting2);

    void onPostingSelected(BulletinBoardPosting2 bulletinBoardPosting2);

    void onPostingShared(BulletinBoardPosting2 bulletinBoardPosting2);

    /**
     * The only callback here that also hands over the View involved, alongside the posting it
     * belongs to.
     */
    void onPostingViewClicked(View view, BulletinBoardPosting2 bulletinBoardPosting2);
}
