package com.welravia.mainapp.activitylog.view;

import com.welravia.mainapp.requests.model.ActivityLog;

import java.util.List;

/**
 * Every method hands its command to f.b first, then calls each view in g, then calls f.a; with g
 * null or empty only f.b runs.
 */
public class LogActivityViewState extends e.a.a.l.a<LogActivityListView> implements LogActivityListView {

    @Override
    public void showStaffMessage(String staffMessage) {
        ShowStaffMessageCommand command = new ShowStaffMessageCommand(staffMessage);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (LogActivityListView view : g) {
                view.showStaffMessage(staffMessage);
            }
            f.a(command);
        }
    }

    @Override
    public void showLogs(List<ActivityLog> logs, boolean scrollToEnd) {
        ShowLogsCommand command = new ShowLogsCommand(logs, scrollToEnd);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (LogActivityListView view : g) {
                view.showLogs(logs, scrollToEnd);
            }
            f.a(command);
        }
    }

    @Override
    public void openActivityLog(String categoryId) {
        OpenNewActivityLogCommand command = new OpenNewActivityLogCommand(categoryId);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (LogActivityListView view : g) {
                view.openActivityLog(categoryId);
            }
            f.a(command);
        }
    }

    public class OpenNewActivityLogCommand extends e.a.a.l.b<LogActivityListView> {

        public final String categoryId;

        OpenNewActivityLogCommand(String categoryId) {
            // The tag is "openNewActivityLog", not the method name, and it uses e.a.a.l.d.b like
            // ShowStaffMessageCommand.
            super("openNewActivityLog", e.a.a.l.d.b.class);
            this.categoryId = categoryId;
        }

        @Override
        public void a(LogActivityListView view) {
            view.openActivityLog(categoryId);
        }
    }

    public class ShowStaffMessageCommand extends e.a.a.l.b<LogActivityListView> {

        public final String staffMessage;

        ShowStaffMessageCommand(String staffMessage) {
            super("showStaffMessage", e.a.a.l.d.b.class);
            this.staffMessage = staffMessage;
        }

        @Override
        public void a(LogActivityListView view) {
            view.showStaffMessage(staffMessage);
        }
    }

    public class ShowLogsCommand extends e.a.a.l.b<LogActivityListView> {

        public final List<ActivityLog> logs;
        public final boolean scrollToEnd;

        ShowLogsCommand(List<ActivityLog> logs, boolean scrollToEnd) {
            // Uses e.a.a.l.d.a, unlike the other two commands. The list is stored without copying,
            // so later edits to it show when a() replays the command.
            super("showLogs", e.a.a.l.d.a.class);
            this.logs = logs;
            this.scrollToEnd = scrollToEnd;
        }

        @Override
        public void a(LogActivityListView view) {
            view.showLogs(logs, scrollToEnd);
        }
    }
}
