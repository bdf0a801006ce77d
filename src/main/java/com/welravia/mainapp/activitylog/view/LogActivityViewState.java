/*
 * Records each LogActivityListView call as a ViewCommand so the MVP library can replay it to a
 * view that attaches later, and forwards the call to views already attached. Each command keeps
 * its arguments in final fields, and its apply() makes the same call again. The strategy passed to
 * each constructor sets how long the library keeps the command: showLogs keeps only its newest
 * instance, while the staff message and open-log commands are removed once a view has run them.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import com.welravia.mainapp.requests.model.ActivityLog;

import java.util.List;

/**
 * Every method hands its command to mViewCommands.beforeApply first, then calls each view in mViews, then calls mViewCommands.afterApply; with mViews
 * null or empty only mViewCommands.beforeApply runs.
 */
public class LogActivityViewState extends MvpViewState<LogActivityListView> implements LogActivityListView {

    @Override
    public void showStaffMessage(String staffMessage) {
        // The command is built and queued before the view check. If no view is attached, it waits
        // in the queue, runs on the next view that attaches and is then removed.
        ShowStaffMessageCommand command = new ShowStaffMessageCommand(staffMessage);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (LogActivityListView view : mViews) {
                view.showStaffMessage(staffMessage);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showLogs(List<ActivityLog> logs, boolean scrollToEnd) {
        // Each call replaces the earlier showLogs command. For example, showLogs(a, false)
        // followed by showLogs(b, true) leaves only showLogs(b, true) for a view that attaches
        // later.
        ShowLogsCommand command = new ShowLogsCommand(logs, scrollToEnd);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (LogActivityListView view : mViews) {
                view.showLogs(logs, scrollToEnd);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void openActivityLog(String categoryId) {
        // Once a view has run this command, it is not replayed on later attaches.
        OpenNewActivityLogCommand command = new OpenNewActivityLogCommand(categoryId);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (LogActivityListView view : mViews) {
                view.openActivityLog(categoryId);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Replays openActivityLog with the categoryId exactly as it was passed, null included.
     */
    public class OpenNewActivityLogCommand extends ViewCommand<LogActivityListView> {

        public final String categoryId;

        OpenNewActivityLogCommand(String categoryId) {
            // The tag is "openNewActivityLog", not the method name, and it uses OneExecutionStateStrategy like
            // ShowStaffMessageCommand.
            super("openNewActivityLog", OneExecutionStateStrategy.class);
            this.categoryId = categoryId;
        }

        @Override
        public void apply(LogActivityListView view) {
            view.openActivityLog(categoryId);
        }
    }

    /**
     * Holds the staff message captured at call time for a single delivery.
     */
    public class ShowStaffMessageCommand extends ViewCommand<LogActivityListView> {

        public final String staffMessage;

        ShowStaffMessageCommand(String staffMessage) {
            super("showStaffMessage", OneExecutionStateStrategy.class);
            this.staffMessage = staffMessage;
        }

        @Override
        public void apply(LogActivityListView view) {
            view.showStaffMessage(staffMessage);
        }
    }

    public class ShowLogsCommand extends ViewCommand<LogActivityListView> {

        public final List<ActivityLog> logs;
        public final boolean scrollToEnd;

        ShowLogsCommand(List<ActivityLog> logs, boolean scrollToEnd) {
            // Uses AddToEndSingleStrategy, unlike the other two commands. The list is stored without copying,
            // so later edits to it show when apply() replays the command.
            super("showLogs", AddToEndSingleStrategy.class);
            this.logs = logs;
            this.scrollToEnd = scrollToEnd;
        }

        @Override
        public void apply(LogActivityListView view) {
            view.showLogs(logs, scrollToEnd);
        }
    }
}
