/*
 * Forwards each PhotoCaptionView call to attached views and keeps a ViewCommand for it, so the MVP
 * library can restore the screen on a view that attaches later. The photo, title, caption and
 * visibility commands keep only the latest call of each kind, while the saved-attachment notice is
 * delivered once and then dropped. Each command copies its arguments into final fields at
 * construction, and its apply() repeats the same call.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Same order as the other view states: mViewCommands.beforeApply takes the command, each view in mViews gets the call, then
 * mViewCommands.afterApply, which is skipped when mViews is null or empty.
 */
public class PhotoCaptionViewState extends MvpViewState<PhotoCaptionView> implements PhotoCaptionView {
    @Override
    public void onAttachmentSaved() {
        // The command has no fields, so every instance replays a bare onAttachmentSaved(). If no
        // view is attached, it stays queued until one attaches and is removed after it runs there.
        AttachmentSavedCommand command = new AttachmentSavedCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (PhotoCaptionView view : mViews) {
                view.onAttachmentSaved();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showPhoto(String imagePath, boolean showDeleteButton, boolean allowEditCaption) {
        // For example, showPhoto(p1, true, true) followed by showPhoto(p2, false, false) leaves
        // only the second command, so a reattached view gets p2 with both flags false.
        ShowPhotoCommand command = new ShowPhotoCommand(imagePath, showDeleteButton, allowEditCaption);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (PhotoCaptionView view : mViews) {
                view.showPhoto(imagePath, showDeleteButton, allowEditCaption);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showTitle(String title) {
        ShowTitleCommand command = new ShowTitleCommand(title);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (PhotoCaptionView view : mViews) {
                view.showTitle(title);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showCaption(String caption, boolean allowEdit) {
        // Caption text and its edit flag travel in one command, so replay always restores them
        // together.
        ShowCaptionCommand command = new ShowCaptionCommand(caption, allowEdit);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (PhotoCaptionView view : mViews) {
                view.showCaption(caption, allowEdit);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void changeCaptionVisibility(boolean visible) {
        // This is a separate command from showCaption, so changing visibility leaves the queued
        // caption text in place. On replay, both commands run in the order of their latest calls.
        ChangeCaptionVisibilityCommand command = new ChangeCaptionVisibilityCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (PhotoCaptionView view : mViews) {
                view.changeCaptionVisibility(visible);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Keeps the visible flag so a reattached view gets the last visibility that was set.
     */
    public class ChangeCaptionVisibilityCommand extends ViewCommand<PhotoCaptionView> {
        public final boolean visible;

        ChangeCaptionVisibilityCommand(boolean visible) {
            // Four of the five commands in this class use AddToEndSingleStrategy; AttachmentSavedCommand
            // uses OneExecutionStateStrategy, like the commands in ValidationViewState.
            super("changeCaptionVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PhotoCaptionView view) {
            view.changeCaptionVisibility(visible);
        }
    }

    /**
     * Has no state to store. Its tag "attachmentSaved" is not the method name onAttachmentSaved.
     */
    public class AttachmentSavedCommand extends ViewCommand<PhotoCaptionView> {

        AttachmentSavedCommand() {
            super("attachmentSaved", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PhotoCaptionView view) {
            view.onAttachmentSaved();
        }
    }

    public class ShowPhotoCommand extends ViewCommand<PhotoCaptionView> {

        public final String imagePath;
        public final boolean showDeleteButton;
        public final boolean allowEditCaption;

        ShowPhotoCommand(String imagePath, boolean showDeleteButton, boolean allowEditCaption) {
            // Both flags are captured at call time; apply() repeats exactly this call, e.g.
            // showPhoto(path, true, false).
            super("showPhoto", AddToEndSingleStrategy.class);
            this.imagePath = imagePath;
            this.showDeleteButton = showDeleteButton;
            this.allowEditCaption = allowEditCaption;
        }

        @Override
        public void apply(PhotoCaptionView view) {
            view.showPhoto(imagePath, showDeleteButton, allowEditCaption);
        }
    }

    /**
     * Replays showTitle with the title captured when the command was built.
     */
    public class ShowTitleCommand extends ViewCommand<PhotoCaptionView> {

        public final String title;

        ShowTitleCommand(String title) {
            super("showTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(PhotoCaptionView view) {
            view.showTitle(title);
        }
    }

    /**
     * Stores both caption arguments, and apply() passes them back in the same order.
     */
    public class ShowCaptionCommand extends ViewCommand<PhotoCaptionView> {

        public final String caption;
        public final boolean allowEdit;

        ShowCaptionCommand(String caption, boolean allowEdit) {
            super("showCaption", AddToEndSingleStrategy.class);
            this.caption = caption;
            this.allowEdit = allowEdit;
        }

        @Override
        public void apply(PhotoCaptionView view) {
            view.showCaption(caption, allowEdit);
        }
    }
}
