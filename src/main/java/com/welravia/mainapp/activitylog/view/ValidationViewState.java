package com.welravia.mainapp.activitylog.view;

/**
 * Both methods call f.b, forward to every view in g, and call f.a only when g is non-null and
 * non-empty.
 */
public class ValidationViewState extends e.a.a.l.a<ValidationView> implements ValidationView {

    @Override
    public void showValidationMessage(String message) {
        ShowValidationMessageCommand command = new ShowValidationMessageCommand(message);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (ValidationView view : g) {
                view.showValidationMessage(message);
            }
            f.a(command);
        }
    }

    @Override
    public void backToLogs() {
        BackToLogsCommand command = new BackToLogsCommand();
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (ValidationView view : g) {
                view.backToLogs();
            }
            f.a(command);
        }
    }

    public class BackToLogsCommand extends e.a.a.l.b<ValidationView> {

        BackToLogsCommand() {
            // Both commands in this class use e.a.a.l.d.b, as do the picker-opening and picked
            // commands in SubcategoryPickerViewState.
            super("backToLogs", e.a.a.l.d.b.class);
        }

        @Override
        public void a(ValidationView view) {
            view.backToLogs();
        }
    }

    public class ShowValidationMessageCommand extends e.a.a.l.b<ValidationView> {

        public final String message;

        ShowValidationMessageCommand(String message) {
            super("showValidationMessage", e.a.a.l.d.b.class);
            this.message = message;
        }

        @Override
        public void a(ValidationView view) {
            view.showValidationMessage(message);
        }
    }
}
