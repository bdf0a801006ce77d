/*
 * Each command first passes through the command queue, whose strategy decides whether a view
 * attached later gets it again, and is then applied to every attached view.
 */
package com.welravia.mainapp.core.view.base;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.welravia.mainapp.core.view.interfaces.ConfirmationActions;

/**
 * View state of the confirmation screen: replays the confirmation text; the snackbar and the confirmed call run once.
 */
public class CoreViewFactory extends MvpViewState<ConfirmationActions> implements ConfirmationActions {

    /**
     * AddToEndSingleStrategy keeps only the newest showConfirmation in the queue. After two calls,
     * a view that attaches later sees only the second text.
     */
    @Override
    public void showConfirmation(String confirmation) {
        ShowConfirmationCommand command = new ShowConfirmationCommand(confirmation);
        // beforeApply runs before the views, so the queue is updated even when no view is
        // attached.
        mViewCommands.beforeApply(command);
        for (ConfirmationActions view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showSnackBar(int messageRes) {
        // OneExecutionStateStrategy removes the command in afterApply, so a view that attaches
        // later does not see this snackbar again.
        ShowSnackBarCommand command = new ShowSnackBarCommand(messageRes);
        mViewCommands.beforeApply(command);
        for (ConfirmationActions view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onConfirmed() {
        // Handled like the snackbar: it is not replayed once applied.
        OnConfirmedCommand command = new OnConfirmedCommand();
        mViewCommands.beforeApply(command);
        for (ConfirmationActions view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The command name passed to super is the tag the strategies use to match earlier commands of
     * the same kind.
     */
    private static class ShowConfirmationCommand extends ViewCommand<ConfirmationActions> {
        private final String confirmation;

        ShowConfirmationCommand(String confirmation) {
            super("showConfirmation", AddToEndSingleStrategy.class);
            this.confirmation = confirmation;
        }

        @Override
        public void apply(ConfirmationActions view) {
            view.showConfirmation(confirmation);
        }
    }

    private static class ShowSnackBarCommand extends ViewCommand<ConfirmationActions> {
        /**
         * A string resource id, not literal text.
         */
        private final int messageRes;

        ShowSnackBarCommand(int messageRes) {
            super("showSnackBar", OneExecutionStateStrategy.class);
            this.messageRes = messageRes;
        }

        @Override
        public void apply(ConfirmationActions view) {
            view.showSnackBar(messageRes);
        }
    }

    private static class OnConfirmedCommand extends ViewCommand<ConfirmationActions> {

        OnConfirmedCommand() {
            super("onConfirmed", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmationActions view) {
            view.onConfirmed();
        }
    }

}
