/*
 * Moxy view state for the status picker. showStatuses and close each wrap their call in a command
 * and run it on every attached view between beforeApply and afterApply. The command's strategy
 * then decides what stays in the queue for a view that attaches later.
 */
package com.welravia.mainapp.core.view.states;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.welravia.mainapp.activitylog.view.StatusFilterView;
import com.welravia.mainapp.requests.model.RequestStatus;

import java.util.List;

/**
 * View state of the repair request status picker: replays the statuses onto a re-attached view;
 * closing runs once.
 */
public class RequestAttachmentViewState extends MvpViewState<StatusFilterView> implements StatusFilterView {

    @Override
    public void showStatuses(List<RequestStatus> statuses) {
        // Under AddToEndSingleStrategy a later list replaces the earlier one in the queue, so only
        // the newest statuses are replayed.
        ShowStatusesCommand command = new ShowStatusesCommand(statuses);
        mViewCommands.beforeApply(command);
        for (StatusFilterView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void close() {
        CloseCommand command = new CloseCommand();
        mViewCommands.beforeApply(command);
        for (StatusFilterView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    private static class ShowStatusesCommand extends ViewCommand<StatusFilterView> {
        private final List<RequestStatus> statuses;

        ShowStatusesCommand(List<RequestStatus> statuses) {
            super("showStatuses", AddToEndSingleStrategy.class);
            this.statuses = statuses;
        }

        @Override
        public void apply(StatusFilterView view) {
            view.showStatuses(statuses);
        }
    }

    private static class CloseCommand extends ViewCommand<StatusFilterView> {
        CloseCommand() {
            // The command is removed once it has run, so a re-attached view is not closed again;
            // with no view attached, it waits for the next attach.
            super("close", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(StatusFilterView view) {
            view.close();
        }
    }
}
