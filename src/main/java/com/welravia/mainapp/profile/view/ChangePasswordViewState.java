/*
 * Turns each ChangePasswordView call into a command. beforeApply queues it in mViewCommands by its
 * strategy, every attached view gets the call, and afterApply lets the strategy finish with it.
 * State-like calls (disabled fields, staff message, progress dialog, loading) use
 * AddToEndSingleStrategy and keep only their newest command for replay. Events (hiding the
 * container or progress indicator, the message dialog, the two validation errors) use
 * OneExecutionStateStrategy and run once. Each public method and its command must name the same
 * view method, because a later view receives only what the command's apply replays.
 */
package com.welravia.mainapp.profile.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy's view state for ChangePasswordView: each call becomes a command that is applied to the attached views
 * and replayed to a view that attaches later.
 */
public class ChangePasswordViewState extends MvpViewState<ChangePasswordView> implements ChangePasswordView {
    @Override
    public void disableFields() {
        DisableFieldsCommand command = new DisableFieldsCommand();
        mViewCommands.beforeApply(command);
        // With no view attached, the method returns before afterApply, so even a one-shot command
        // waits in the queue and runs when the next view attaches.
        if (mViews == null || mViews.isEmpty()) return;
        for (ChangePasswordView view : mViews) view.disableFields();
        // afterApply is reached only after every attached view has run the call; for a one-shot
        // command, this removes it from the queue.
        mViewCommands.afterApply(command);
    }

    public class DisableFieldsCommand extends ViewCommand<ChangePasswordView> {

        DisableFieldsCommand() {
            // This command stays in the queue with no arguments, so every view that attaches later
            // has its fields disabled again; a repeat call only replaces it.
            super("disableFields", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.disableFields();
        }
    }

    @Override
    public void showStaffMessage(String message) {
        ShowStaffMessageCommand command = new ShowStaffMessageCommand(message);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (ChangePasswordView view : mViews) view.showStaffMessage(message);
        mViewCommands.afterApply(command);
    }

    public class ShowStaffMessageCommand extends ViewCommand<ChangePasswordView> {
        /**
         * Held as given; a later call replaces the whole command, so only the newest message is
         * replayed.
         */
        public final String message;

        ShowStaffMessageCommand(String message) {
            super("showStaffMessage", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showStaffMessage(message);
        }
    }

    @Override
    public void hideContainer() {
        HideContainerCommand command = new HideContainerCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (ChangePasswordView view : mViews) view.hideContainer();
        mViewCommands.afterApply(command);
    }

    public class HideContainerCommand extends ViewCommand<ChangePasswordView> {

        HideContainerCommand() {
            // Runs once, on the views attached now or on the next one to attach, and is then
            // removed.
            super("hideContainer", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.hideContainer();
        }
    }

    @Override
    public void showProgressDialog(boolean show) {
        ShowProgressDialogCommand command = new ShowProgressDialogCommand(show);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (ChangePasswordView view : mViews) view.showProgressDialog(show);
        mViewCommands.afterApply(command);
    }

    public class ShowProgressDialogCommand extends ViewCommand<ChangePasswordView> {
        public final boolean show;

        ShowProgressDialogCommand(boolean show) {
            // Trace: showProgressDialog(true) then showProgressDialog(false) leaves only the false
            // command queued, so a view attaching afterwards gets the dialog hidden.
            super("showProgressDialog", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showProgressDialog(show);
        }
    }

    @Override
    public void hideProgressIndicator() {
        HideProgressIndicatorCommand command = new HideProgressIndicatorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (ChangePasswordView view : mViews) view.hideProgressIndicator();
        mViewCommands.afterApply(command);
    }

    public class HideProgressIndicatorCommand extends ViewCommand<ChangePasswordView> {

        HideProgressIndicatorCommand() {
            // A separate kind from ShowProgressDialogCommand and SetLoadingCommand, so queuing it
            // leaves their kept commands untouched.
            super("hideProgressIndicator", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.hideProgressIndicator();
        }
    }

    @Override
    public void showMessageDialog(String text, String desc) {
        ShowMessageDialogCommand command = new ShowMessageDialogCommand(text, desc);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (ChangePasswordView view : mViews) view.showMessageDialog(text, desc);
        mViewCommands.afterApply(command);
    }

    public class ShowMessageDialogCommand extends ViewCommand<ChangePasswordView> {
        public final String text;
        /**
         * desc may be null, as the Kotlin interface declares it String?, and it is passed on
         * unchanged.
         */
        public final String desc;

        ShowMessageDialogCommand(String text, String desc) {
            // One-shot, so a dialog already shown is not shown again to a view that attaches
            // later.
            super("showMessageDialog", OneExecutionStateStrategy.class);
            this.text = text;
            this.desc = desc;
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showMessageDialog(text, desc);
        }
    }

    @Override
    public void showNewPasswordValidationError() {
        ShowNewPasswordValidationErrorCommand command = new ShowNewPasswordValidationErrorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (ChangePasswordView view : mViews) view.showNewPasswordValidationError();
        mViewCommands.afterApply(command);
    }

    public class ShowNewPasswordValidationErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowNewPasswordValidationErrorCommand() {
            // One-shot: if raised with no view attached, each call waits in the queue in order and
            // is shown once on the next attach.
            super("showNewPasswordValidationError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showNewPasswordValidationError();
        }
    }

    @Override
    public void showConfirmNewPasswordValidationError() {
        ShowConfirmNewPasswordValidationErrorCommand command = new ShowConfirmNewPasswordValidationErrorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (ChangePasswordView view : mViews) view.showConfirmNewPasswordValidationError();
        mViewCommands.afterApply(command);
    }

    public class ShowConfirmNewPasswordValidationErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowConfirmNewPasswordValidationErrorCommand() {
            // Also one-shot, so a confirmation error shown once is not replayed after reattaching.
            super("showConfirmNewPasswordValidationError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView view) {
            view.showConfirmNewPasswordValidationError();
        }
    }

    @Override
    public void setLoading(boolean show) {
        SetLoadingCommand command = new SetLoadingCommand(show);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (ChangePasswordView view : mViews) view.setLoading(show);
        mViewCommands.afterApply(command);
    }

    public class SetLoadingCommand extends ViewCommand<ChangePasswordView> {
        public final boolean show;

        SetLoadingCommand(boolean show) {
            // Kept apart from ShowProgressDialogCommand, since each kind keeps its own newest
            // value, so setLoading(false) does not replace a queued showProgressDialog(true).
            super("setLoading", AddToEndSingleStrategy.class);
            this.show = show;
        }

        /**
         * Replays the stored flag: after setLoading(true) with no later setLoading(false), each
         * newly attached view gets loading on.
         */
        @Override
        public void apply(ChangePasswordView view) {
            view.setLoading(show);
        }
    }
}
