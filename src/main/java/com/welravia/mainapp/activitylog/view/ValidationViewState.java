/*
 * Records ValidationView calls as ViewCommands and forwards them to attached views. Both commands
 * use OneExecutionStateStrategy, so a message or back navigation issued while no view is attached
 * waits in the queue, runs once on the next view and is then dropped.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Both methods call mViewCommands.beforeApply, forward to every view in mViews, and call mViewCommands.afterApply only when mViews is non-null and
 * non-empty.
 */
public class ValidationViewState extends MvpViewState<ValidationView> implements ValidationView {

    @Override
    public void showValidationMessage(String message) {
        // Nothing replaces an earlier message, so two messages sent while no view is attached both
        // run, in order, when a view attaches.
        ShowValidationMessageCommand command = new ShowValidationMessageCommand(message);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (ValidationView view : mViews) {
                view.showValidationMessage(message);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void backToLogs() {
        BackToLogsCommand command = new BackToLogsCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (ValidationView view : mViews) {
                view.backToLogs();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Has no state to store; apply() just calls backToLogs.
     */
    public class BackToLogsCommand extends ViewCommand<ValidationView> {

        BackToLogsCommand() {
            // Both commands in this class use OneExecutionStateStrategy, as do the picker-opening and picked
            // commands in SubcategoryPickerViewState.
            super("backToLogs", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ValidationView view) {
            view.backToLogs();
        }
    }

    public class ShowValidationMessageCommand extends ViewCommand<ValidationView> {

        public final String message;

        ShowValidationMessageCommand(String message) {
            super("showValidationMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ValidationView view) {
            view.showValidationMessage(message);
        }
    }
}
