/*
 * Sends each ChangePasswordView2 call to every attached view and also records it as a Moxy
 * ViewCommand in mViewCommands, so state can be replayed to views that attach later. Every method
 * follows one sequence: build a command holding the arguments, pass it to beforeApply, call the
 * same method on each view in mViews, then pass it to afterApply. Each nested command keeps its
 * arguments in final fields, and its apply repeats the original call on a single view. The
 * commands differ only in their tag string and strategy class, which decide how mViewCommands
 * keeps or drops them.
 */
package com.welravia.mainapp.profile.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Set;

/**
 * Follows the same pattern as ProfileViewMulticaster. Each call becomes a command, goes to mViewCommands.beforeApply,
 * then to every view in g, then to mViewCommands.afterApply only when g is not empty. This includes onUserFeedbackSent,
 * inherited from UserFeedbackView.
 */
public class ChangePasswordViewMulticaster extends MvpViewState<ChangePasswordView2> implements ChangePasswordView2 {
    @Override
    public void showEmail(String email) {
        ShowEmailCommand command = new ShowEmailCommand(email);
        // beforeApply runs first so the command's strategy can update the stored queue.
        // AddToEndSingleStrategy removes an earlier ShowEmailCommand, so showEmail("a") followed
        // by showEmail("b") leaves one stored command holding "b".
        mViewCommands.beforeApply(command);
        // allCallbacks refers to the same set as mViews and is used only for the null/empty test;
        // the loop below iterates mViews itself.
        Set<ChangePasswordView2> allCallbacks = this.mViews;
        // With no view attached, no view method runs and afterApply is skipped, so the command
        // stays as beforeApply stored it, ready for replay when a view attaches.
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.mViews) {
                callbacks.showEmail(email);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class ShowEmailCommand extends ViewCommand<ChangePasswordView2> {
        /**
         * Final and set once, so a replay delivers exactly the email passed to the original call,
         * null included.
         */
        public final String email;

        ShowEmailCommand(String email) {
            super("showEmail", AddToEndSingleStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(ChangePasswordView2 mvpView) {
            mvpView.showEmail(this.email);
        }
    }

    @Override
    public void onUserFeedbackSent() {
        OnUserFeedbackSentCommand command = new OnUserFeedbackSentCommand();
        // mViewCommands.beforeApply runs before any view is called, whether or not one is attached. mViewCommands.afterApply follows only
        // after a non-empty g has been walked.
        mViewCommands.beforeApply(command);
        Set<ChangePasswordView2> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.mViews) {
                callbacks.onUserFeedbackSent();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Only this command and ShowErrorCommand pass OneExecutionStateStrategy.class; the others pass
     * AddToEndSingleStrategy.class.
     */
    public class OnUserFeedbackSentCommand extends ViewCommand<ChangePasswordView2> {
        OnUserFeedbackSentCommand() {
            // Under OneExecutionStateStrategy, afterApply removes the command after delivery, so a
            // view attaching later does not get onUserFeedbackSent again. If it is sent with no
            // view attached, it waits for the next attach.
            super("onUserFeedbackSent", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView2 mvpView) {
            mvpView.onUserFeedbackSent();
        }
    }

    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        mViewCommands.beforeApply(command);
        Set<ChangePasswordView2> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.mViews) {
                callbacks.hideKeyboard();
            }
            mViewCommands.afterApply(command);
        }
    }

    public class HideKeyboardCommand extends ViewCommand<ChangePasswordView2> {
        HideKeyboardCommand() {
            // Under AddToEndSingleStrategy, repeated hideKeyboard calls collapse into one stored
            // command, so a restored view hides its keyboard once.
            super("hideKeyboard", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView2 mvpView) {
            mvpView.hideKeyboard();
        }
    }

    @Override
    public void showSaveButton(boolean show) {
        // Only the newest value is kept: showSaveButton(true) then showSaveButton(false) leaves
        // one ShowSaveButtonCommand with show false, and that is what a newly attached view
        // receives.
        ShowSaveButtonCommand command = new ShowSaveButtonCommand(show);
        mViewCommands.beforeApply(command);
        Set<ChangePasswordView2> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.mViews) {
                callbacks.showSaveButton(show);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class ShowSaveButtonCommand extends ViewCommand<ChangePasswordView2> {
        public final boolean show;

        ShowSaveButtonCommand(boolean show) {
            super("showSaveButton", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(ChangePasswordView2 mvpView) {
            mvpView.showSaveButton(this.show);
        }
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);
        Set<ChangePasswordView2> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.mViews) {
                callbacks.showError(error);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class ShowErrorCommand extends ViewCommand<ChangePasswordView2> {
        public final String error;

        ShowErrorCommand(String error) {
            // OneExecutionStateStrategy keeps an error that attached views have received from
            // being shown again on reattach. Errors sent with no view attached each stay queued,
            // in call order, until a view attaches.
            super("showError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ChangePasswordView2 mvpView) {
            mvpView.showError(this.error);
        }
    }

    @Override
    public void showProgressIndicator(boolean show) {
        ShowProgressIndicatorCommand command = new ShowProgressIndicatorCommand(show);
        mViewCommands.beforeApply(command);
        Set<ChangePasswordView2> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.mViews) {
                callbacks.showProgressIndicator(show);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class ShowProgressIndicatorCommand extends ViewCommand<ChangePasswordView2> {
        public final boolean show;

        ShowProgressIndicatorCommand(boolean show) {
            // Keeps the latest state: a view attaching after showProgressIndicator(true) and
            // before showProgressIndicator(false) is restored with the indicator shown.
            super("showProgressIndicator", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(ChangePasswordView2 mvpView) {
            mvpView.showProgressIndicator(this.show);
        }
    }
}
