package com.welravia.mainapp.activitylog.view;

/**
 * Same order as the other view states: f.b takes the command, each view in g gets the call, then
 * f.a, which is skipped when g is null or empty.
 */
public class PhotoCaptionViewState extends e.a.a.l.a<PhotoCaptionView> implements PhotoCaptionView {
    @Override
    public void onAttachmentSaved() {
        // No arguments, so the command carries only its tag "attachmentSaved".
        AttachmentSavedCommand command = new AttachmentSavedCommand();
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (PhotoCaptionView view : g) {
                view.onAttachmentSaved();
            }
            f.a(command);
        }
    }

    @Override
    public void showPhoto(String imagePath, boolean showDeleteButton, boolean allowEditCaption) {
        ShowPhotoCommand command = new ShowPhotoCommand(imagePath, showDeleteButton, allowEditCaption);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (PhotoCaptionView view : g) {
                view.showPhoto(imagePath, showDeleteButton, allowEditCaption);
            }
            f.a(command);
        }
    }

    @Override
    public void showTitle(String title) {
        ShowTitleCommand command = new ShowTitleCommand(title);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (PhotoCaptionView view : g) {
                view.showTitle(title);
            }
            f.a(command);
        }
    }

    @Override
    public void showCaption(String caption, boolean allowEdit) {
        ShowCaptionCommand command = new ShowCaptionCommand(caption, allowEdit);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (PhotoCaptionView view : g) {
                view.showCaption(caption, allowEdit);
            }
            f.a(command);
        }
    }

    @Override
    public void changeCaptionVisibility(boolean visible) {
        ChangeCaptionVisibilityCommand command = new ChangeCaptionVisibilityCommand(visible);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (PhotoCaptionView view : g) {
                view.changeCaptionVisibility(visible);
            }
            f.a(command);
        }
    }

    public class ChangeCaptionVisibilityCommand extends e.a.a.l.b<PhotoCaptionView> {
        public final boolean visible;

        ChangeCaptionVisibilityCommand(boolean visible) {
            // All five commands in this class use e.a.a.l.d.a, unlike the commands in
            // ValidationViewState, which use e.a.a.l.d.b.
            super("changeCaptionVisibility", e.a.a.l.d.a.class);
            this.visible = visible;
        }

        @Override
        public void a(PhotoCaptionView view) {
            view.changeCaptionVisibility(visible);
        }
    }

    public class AttachmentSavedCommand extends e.a.a.l.b<PhotoCaptionView> {

        AttachmentSavedCommand() {
            super("attachmentSaved", e.a.a.l.d.a.class);
        }

        @Override
        public void a(PhotoCaptionView view) {
            view.onAttachmentSaved();
        }
    }

    public class ShowPhotoCommand extends e.a.a.l.b<PhotoCaptionView> {

        public final String imagePath;
        public final boolean showDeleteButton;
        public final boolean allowEditCaption;

        ShowPhotoCommand(String imagePath, boolean showDeleteButton, boolean allowEditCaption) {
            // Both flags are captured at call time; a() repeats exactly this call, e.g.
            // showPhoto(path, true, false).
            super("showPhoto", e.a.a.l.d.a.class);
            this.imagePath = imagePath;
            this.showDeleteButton = showDeleteButton;
            this.allowEditCaption = allowEditCaption;
        }

        @Override
        public void a(PhotoCaptionView view) {
            view.showPhoto(imagePath, showDeleteButton, allowEditCaption);
        }
    }

    public class ShowTitleCommand extends e.a.a.l.b<PhotoCaptionView> {

        public final String title;

        ShowTitleCommand(String title) {
            super("showTitle", e.a.a.l.d.a.class);
            this.title = title;
        }

        @Override
        public void a(PhotoCaptionView view) {
            view.showTitle(title);
        }
    }

    public class ShowCaptionCommand extends e.a.a.l.b<PhotoCaptionView> {

        public final String caption;
        public final boolean allowEdit;

        ShowCaptionCommand(String caption, boolean allowEdit) {
            // Tag "showCaption" differs from "changeCaptionVisibility", so caption text and
            // caption visibility are recorded as separate commands.
            super("showCaption", e.a.a.l.d.a.class);
            this.caption = caption;
            this.allowEdit = allowEdit;
        }

        @Override
        public void a(PhotoCaptionView view) {
            view.showCaption(caption, allowEdit);
        }
    }
}
