/*
 * Relays each StatusFilterView call to the attached views through Moxy's command queue.
 * beforeApply queues the command by its strategy, every view in mViews gets the call directly, and
 * afterApply lets the strategy finish with the command.
 */
package com.welravia.mainapp.mvp.viewstates;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.welravia.mainapp.activitylog.view.StatusFilterView;
import com.welravia.mainapp.requests.model.RequestStatus;
import java.util.List;

/**
 * Moxy's view state for StatusFilterView: each call becomes a command that is applied to the attached views
 * and replayed to a view that attaches later.
 */
public class RequestStatusPresenterImpl extends MvpViewState<StatusFilterView> implements StatusFilterView {
    @Override
    public void showStatuses(List<RequestStatus> statuses) {
        ShowStatusesCommand command = new ShowStatusesCommand(statuses);
        mViewCommands.beforeApply(command);
        // With no view attached, the method returns before afterApply, so the command stays queued
        // and reaches the next view that attaches.
        if (mViews == null || mViews.isEmpty()) return;
        for (StatusFilterView view : mViews) view.showStatuses(statuses);
        mViewCommands.afterApply(command);
    }

    public class ShowStatusesCommand extends ViewCommand<StatusFilterView> {
        public final List<RequestStatus> statuses;

        ShowStatusesCommand(List<RequestStatus> statuses) {
            // AddToEndSingleStrategy keeps only the newest status list, so a second showStatuses
            // replaces the first in the queue.
            super("showStatuses", AddToEndSingleStrategy.class);
            this.statuses = statuses;
        }

        @Override
        public void apply(StatusFilterView view) {
            view.showStatuses(statuses);
        }
    }

    @Override
    public void close() {
        CloseCommand command = new CloseCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (StatusFilterView view : mViews) view.close();
        mViewCommands.afterApply(command);
    }

    public class CloseCommand extends ViewCommand<StatusFilterView> {

        CloseCommand() {
            // OneExecutionStateStrategy drops this command after it runs once, so a view that
            // attaches later is not closed again.
            super("close", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(StatusFilterView view) {
            view.close();
        }
    }
}
