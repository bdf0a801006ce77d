/*
 * Callback pair reporting a clicked View and a selected Photo to the implementer.
 */
package com.welravia.mainapp.bulletinboard.view.adapters;

import android.view.View;

import com.welravia.mainapp.core.model.Photo;

public interface PhotoListener {
    void onPhotoClicked(View view);

    void onPhotoSelected(Photo photo);
}
