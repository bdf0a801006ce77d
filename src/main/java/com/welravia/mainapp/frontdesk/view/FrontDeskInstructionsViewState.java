/*
 * Moxy view state for the instruction list. Each FrontDeskInstructionsView call is wrapped in a
 * command, executed on every currently attached view, and recorded in mViewCommands under its
 * strategy, so a view attaching later receives the recorded queue in order. Loading, refreshing,
 * the list, the empty state, page position, edit, add, count and network calls keep their latest
 * value. Messages, previews, the expire confirmation, deleteInstruction and setReadOnly run once
 * and are then dropped.
 */
package com.welravia.mainapp.frontdesk.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.alexvasilkov.gestures.animation.ViewPosition;
import com.welravia.mainapp.core.view.holders.AttachmentItem;
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2;
import java.util.List;

/**
 * View state of the instruction list: replays the list, empty state and flags onto a re-attached view; dialogs and navigation run once.
 */
public class FrontDeskInstructionsViewState extends MvpViewState<FrontDeskInstructionsView> implements FrontDeskInstructionsView {

    @Override
    public void setLoadingVisible(boolean visible) {
        SetLoadingVisibleCommand command = new SetLoadingVisibleCommand(visible);
        // Recording happens before the loop, so a call made with no view attached still lands in
        // the queue and reaches the next view that attaches.
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        // For run-once commands this removal comes only after the attached views have run the
        // command; a run-once call made while detached stays queued until a view attaches.
        mViewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showEmptyState(String title, String description, int imageResId) {
        ShowEmptyStateCommand command = new ShowEmptyStateCommand(title, description, imageResId);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showPreviewItems(ViewPosition viewPosition, List<AttachmentItem> items) {
        ShowPreviewItemsCommand command = new ShowPreviewItemsCommand(viewPosition, items);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showInstructions(List<FrontDeskInstruction2> instructions) {
        ShowInstructionsCommand command = new ShowInstructionsCommand(instructions);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        SetRefreshingCommand command = new SetRefreshingCommand(isRefreshing);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onPageSelected(int position) {
        OnPageSelectedCommand command = new OnPageSelectedCommand(position);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showExpireConfirmation() {
        ShowExpireConfirmationCommand command = new ShowExpireConfirmationCommand();
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setEditable(boolean isEditMode) {
        SetEditableCommand command = new SetEditableCommand(isEditMode);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void deleteInstruction(String id) {
        DeleteInstructionCommand command = new DeleteInstructionCommand(id);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setAddEnabled(boolean isEnabled) {
        SetAddEnabledCommand command = new SetAddEnabledCommand(isEnabled);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showInstructionCount(int count) {
        ShowInstructionCountCommand command = new ShowInstructionCountCommand(count);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void updateNetworkState(boolean isConnected) {
        UpdateNetworkStateCommand command = new UpdateNetworkStateCommand(isConnected);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        SetReadOnlyCommand command = new SetReadOnlyCommand(readOnly);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replace-latest: setLoadingVisible(true) then setLoadingVisible(false) while detached leaves
     * only false to replay.
     */
    private static class SetLoadingVisibleCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final boolean visible;

        SetLoadingVisibleCommand(boolean visible) {
            super("setLoadingVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.setLoadingVisible(visible);
        }
    }

    /**
     * Run-once: the message goes to the attached views, or to the next one to attach, and is then
     * removed, so re-attaching does not show it again.
     */
    private static class ShowMessageCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final String message;

        ShowMessageCommand(String message) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.showMessage(message);
        }
    }

    /**
     * Replace-latest, but a different kind from showInstructions, so both can sit in the queue at
     * once. Example: showInstructions then showEmptyState replays the list first and the empty
     * state second, because each call moves its kind to the end.
     */
    private static class ShowEmptyStateCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final String title;
        private final String description;
        private final int imageResId;

        ShowEmptyStateCommand(String title, String description, int imageResId) {
            super("showEmptyState", AddToEndSingleStrategy.class);
            this.title = title;
            this.description = description;
            this.imageResId = imageResId;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.showEmptyState(title, description, imageResId);
        }
    }

    /**
     * Run-once: the ViewPosition object and items are delivered once and dropped, so a view
     * attaching after that does not receive them.
     */
    private static class ShowPreviewItemsCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final ViewPosition viewPosition;
        private final List<AttachmentItem> items;

        ShowPreviewItemsCommand(ViewPosition viewPosition, List<AttachmentItem> items) {
            super("showPreviewItems", OneExecutionStateStrategy.class);
            this.viewPosition = viewPosition;
            this.items = items;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.showPreviewItems(viewPosition, items);
        }
    }

    /**
     * Replace-latest: only the most recent list reference is replayed; an empty list is forwarded
     * like any other and does not remove a queued showEmptyState.
     */
    private static class ShowInstructionsCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final List<FrontDeskInstruction2> instructions;

        ShowInstructionsCommand(List<FrontDeskInstruction2> instructions) {
            super("showInstructions", AddToEndSingleStrategy.class);
            this.instructions = instructions;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.showInstructions(instructions);
        }
    }

    /**
     * Replace-latest and kept apart from setLoadingVisible, so replay restores each of the two
     * flags from its own last call.
     */
    private static class SetRefreshingCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final boolean isRefreshing;

        SetRefreshingCommand(boolean isRefreshing) {
            super("setRefreshing", AddToEndSingleStrategy.class);
            this.isRefreshing = isRefreshing;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.setRefreshing(isRefreshing);
        }
    }

    /**
     * Replace-latest: onPageSelected(2) then onPageSelected(0) replays only position 0; the int is
     * forwarded without any range check here.
     */
    private static class OnPageSelectedCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final int position;

        OnPageSelectedCommand(int position) {
            super("onPageSelected", AddToEndSingleStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.onPageSelected(position);
        }
    }

    /**
     * Run-once and argumentless: it reaches the attached views, or the next attaching one, and
     * then leaves the queue.
     */
    private static class ShowExpireConfirmationCommand extends ViewCommand<FrontDeskInstructionsView> {

        ShowExpireConfirmationCommand() {
            super("showExpireConfirmation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.showExpireConfirmation();
        }
    }

    /**
     * Replace-latest: the edit flag from the last call is restored on every re-attach.
     */
    private static class SetEditableCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final boolean isEditMode;

        SetEditableCommand(boolean isEditMode) {
            super("setEditable", AddToEndSingleStrategy.class);
            this.isEditMode = isEditMode;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.setEditable(isEditMode);
        }
    }

    /**
     * Run-once and separate from the form's command of the same name; the id is forwarded once and
     * never replayed.
     */
    private static class DeleteInstructionCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final String id;

        DeleteInstructionCommand(String id) {
            super("deleteInstruction", OneExecutionStateStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.deleteInstruction(id);
        }
    }

    /**
     * Replace-latest: only the last enabled flag is replayed, and it is recorded separately from
     * setReadOnly, which runs once.
     */
    private static class SetAddEnabledCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final boolean isEnabled;

        SetAddEnabledCommand(boolean isEnabled) {
            super("setAddEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.setAddEnabled(isEnabled);
        }
    }

    /**
     * Replace-latest: showInstructionCount(3) then showInstructionCount(2) replays only 2; zero or
     * negative counts are forwarded unchanged.
     */
    private static class ShowInstructionCountCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final int count;

        ShowInstructionCountCommand(int count) {
            super("showInstructionCount", AddToEndSingleStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.showInstructionCount(count);
        }
    }

    /**
     * Replace-latest: a view attaching after several connectivity changes receives only the last
     * isConnected value.
     */
    private static class UpdateNetworkStateCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final boolean isConnected;

        UpdateNetworkStateCommand(boolean isConnected) {
            super("updateNetworkState", AddToEndSingleStrategy.class);
            this.isConnected = isConnected;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.updateNetworkState(isConnected);
        }
    }

    /**
     * Run-once, unlike the other boolean commands in this class: after it has run, a view
     * attaching later does not get the readOnly value replayed.
     */
    private static class SetReadOnlyCommand extends ViewCommand<FrontDeskInstructionsView> {
        private final boolean readOnly;

        SetReadOnlyCommand(boolean readOnly) {
            super("setReadOnly", OneExecutionStateStrategy.class);
            this.readOnly = readOnly;
        }

        @Override
        public void apply(FrontDeskInstructionsView view) {
            view.setReadOnly(readOnly);
        }
    }

}
