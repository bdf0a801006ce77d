/*
 * Queues each LoginAndPasswordView call as a command in mViewCommands and passes it to every
 * attached view; afterApply then lets the command's strategy drop it. The occupant shown stays
 * queued for replay, while the change-password tap is delivered once.
 */
package com.welravia.mainapp.profile.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.welravia.mainapp.unitlookup.model.Occupant;

/**
 * Moxy's view state for LoginAndPasswordView: each call becomes a command that is applied to the attached views
 * and replayed to a view that attaches later.
 */
public class LoginAndPasswordViewState extends MvpViewState<LoginAndPasswordView> implements LoginAndPasswordView {
    @Override
    public void showOccupant(Occupant occupant) {
        ShowOccupantCommand command = new ShowOccupantCommand(occupant);
        mViewCommands.beforeApply(command);
        // With no view attached, the method returns before afterApply, leaving the command queued
        // for the next view that attaches.
        if (mViews == null || mViews.isEmpty()) return;
        for (LoginAndPasswordView view : mViews) view.showOccupant(occupant);
        mViewCommands.afterApply(command);
    }

    public class ShowOccupantCommand extends ViewCommand<LoginAndPasswordView> {
        public final Occupant occupant;

        ShowOccupantCommand(Occupant occupant) {
            // AddToEndSingleStrategy keeps just the newest occupant, so a reattached view shows
            // the latest one.
            super("showOccupant", AddToEndSingleStrategy.class);
            this.occupant = occupant;
        }

        @Override
        public void apply(LoginAndPasswordView view) {
            view.showOccupant(occupant);
        }
    }

    @Override
    public void onChangePasswordClicked() {
        OnChangePasswordClickedCommand command = new OnChangePasswordClickedCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (LoginAndPasswordView view : mViews) view.onChangePasswordClicked();
        mViewCommands.afterApply(command);
    }

    public class OnChangePasswordClickedCommand extends ViewCommand<LoginAndPasswordView> {

        OnChangePasswordClickedCommand() {
            // OneExecutionStateStrategy removes this command after it runs, so the tap is not
            // replayed to a view that attaches later.
            super("onChangePasswordClicked", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginAndPasswordView view) {
            view.onChangePasswordClicked();
        }
    }
}
