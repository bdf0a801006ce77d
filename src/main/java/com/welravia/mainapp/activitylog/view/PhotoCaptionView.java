/*
 * Lists the calls the photo caption view accepts: showing the photo, title and caption, toggling
 * caption visibility, and a saved-attachment notice.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.MvpView;

public interface PhotoCaptionView extends MvpView {
    void onAttachmentSaved();
    void showPhoto(String imagePath, boolean showDeleteButton, boolean allowEditCaption);
    void showTitle(String title);
    void showCaption(String caption, boolean allowEdit);
    void changeCaptionVisibility(boolean visible);
}
