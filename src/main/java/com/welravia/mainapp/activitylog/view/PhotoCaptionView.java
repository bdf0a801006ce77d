package com.welravia.mainapp.activitylog.view;

public interface PhotoCaptionView extends e.a.a.g_2 {
    void onAttachmentSaved();
    void showPhoto(String imagePath, boolean showDeleteButton, boolean allowEditCaption);
    void showTitle(String title);
    void showCaption(String caption, boolean allowEdit);
    void changeCaptionVisibility(boolean visible);
}
