package com.welravia.mainapp.profile.view;

import java.util.Set;

/**
 * Follows the same pattern as ProfileViewMulticaster. Each call becomes a command, goes to f.b,
 * then to every view in g, then to f.a only when g is not empty. This includes onUserFeedbackSent,
 * inherited from UserFeedbackView.
 */
public class ChangePasswordViewMulticaster extends e.a.a.l.a<ChangePasswordView2> implements ChangePasswordView2 {
    @Override
    public void showEmail(String email) {
        ShowEmailCommand command = new ShowEmailCommand(email);
        f.b(command);
        Set<ChangePasswordView2> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.g) {
                callbacks.showEmail(email);
            }
            f.a(command);
        }
    }

    /**
     * As an inner class, each command holds a reference to this multicaster as well as the email.
     */
    public class ShowEmailCommand extends e.a.a.l.b<ChangePasswordView2> {
        public final String email;

        ShowEmailCommand(String email) {
            super("showEmail", e.a.a.l.d.a.class);
            this.email = email;
        }

        @Override
        public void a(ChangePasswordView2 mvpView) {
            mvpView.showEmail(this.email);
        }
    }

    @Override
    public void onUserFeedbackSent() {
        OnUserFeedbackSentCommand command = new OnUserFeedbackSentCommand();
        // f.b runs before any view is called, whether or not one is attached. f.a follows only
        // after a non-empty g has been walked.
        f.b(command);
        Set<ChangePasswordView2> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.g) {
                callbacks.onUserFeedbackSent();
            }
            f.a(command);
        }
    }

    /**
     * Only this command and ShowErrorCommand pass e.a.a.l.d.b.class; the others pass
     * e.a.a.l.d.a.class.
     */
    public class OnUserFeedbackSentCommand extends e.a.a.l.b<ChangePasswordView2> {
        OnUserFeedbackSentCommand() {
            super("onUserFeedbackSent", e.a.a.l.d.b.class);
        }

        @Override
        public void a(ChangePasswordView2 mvpView) {
            mvpView.onUserFeedbackSent();
        }
    }

    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        f.b(command);
        Set<ChangePasswordView2> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.g) {
                callbacks.hideKeyboard();
            }
            f.a(command);
        }
    }

    /**
     * Carries no arguments, so every instance replays the same call.
     */
    public class HideKeyboardCommand extends e.a.a.l.b<ChangePasswordView2> {
        HideKeyboardCommand() {
            super("hideKeyboard", e.a.a.l.d.a.class);
        }

        @Override
        public void a(ChangePasswordView2 mvpView) {
            mvpView.hideKeyboard();
        }
    }

    @Override
    public void showSaveButton(boolean show) {
        // Both true and false take the same path; the command records whichever was passed so that
        // a can replay it.
        ShowSaveButtonCommand command = new ShowSaveButtonCommand(show);
        f.b(command);
        Set<ChangePasswordView2> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.g) {
                callbacks.showSaveButton(show);
            }
            f.a(command);
        }
    }

    public class ShowSaveButtonCommand extends e.a.a.l.b<ChangePasswordView2> {
        public final boolean show;

        ShowSaveButtonCommand(boolean show) {
            super("showSaveButton", e.a.a.l.d.a.class);
            this.show = show;
        }

        @Override
        public void a(ChangePasswordView2 mvpView) {
            mvpView.showSaveButton(this.show);
        }
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        f.b(command);
        Set<ChangePasswordView2> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.g) {
                callbacks.showError(error);
            }
            f.a(command);
        }
    }

    /**
     * error is stored as given, including null, and a hands it back unchanged.
     */
    public class ShowErrorCommand extends e.a.a.l.b<ChangePasswordView2> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", e.a.a.l.d.b.class);
            this.error = error;
        }

        @Override
        public void a(ChangePasswordView2 mvpView) {
            mvpView.showError(this.error);
        }
    }

    @Override
    public void showProgressIndicator(boolean show) {
        ShowProgressIndicatorCommand command = new ShowProgressIndicatorCommand(show);
        f.b(command);
        Set<ChangePasswordView2> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ChangePasswordView2 callbacks : this.g) {
                callbacks.showProgressIndicator(show);
            }
            f.a(command);
        }
    }

    public class ShowProgressIndicatorCommand extends e.a.a.l.b<ChangePasswordView2> {
        public final boolean show;

        ShowProgressIndicatorCommand(boolean show) {
            super("showProgressIndicator", e.a.a.l.d.a.class);
            this.show = show;
        }

        @Override
        public void a(ChangePasswordView2 mvpView) {
            mvpView.showProgressIndicator(this.show);
        }
    }
}
