package com.welravia.mainapp.profile.view;

import com.welravia.mainapp.profile.model.ProfilePickerType;
import com.welravia.mainapp.profile.presenter.ProfileMode;
import com.welravia.mainapp.unitlookup.model.Occupant;

import java.util.Set;

/**
 * Each ProfileView call is wrapped in a command object, handed to f.b, forwarded to every view in
 * g, then handed to f.a. The command's a method repeats that same call on a single view with the
 * stored arguments.
 */
public class ProfileViewMulticaster extends e.a.a.l.a<ProfileView> implements ProfileView {
    @Override
    public void openSendUserFeedbackScreen() {
        OpenSendUserFeedbackScreenCommand command = new OpenSendUserFeedbackScreenCommand();
        f.b(command);
        // f.b always sees the command first, even when no view is attached. f.a runs only if g
        // held at least one view, and only after all of them were called.
        Set<ProfileView> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.g) {
                callbacks.openSendUserFeedbackScreen();
            }
            f.a(command);
        }
    }

    /**
     * This is a non-static inner class, so each command keeps a reference to this multicaster. Its
     * package-private constructor limits creation to this package. This command, openPicker,
     * showLogoutConfirmationDialog and showValidationMessage pass e.a.a.l.d.b.class; the other
     * commands pass e.a.a.l.d.a.class.
     */
    public class OpenSendUserFeedbackScreenCommand extends e.a.a.l.b<ProfileView> {
        OpenSendUserFeedbackScreenCommand() {
            // The name string matches the ProfileView method that a replays.
            super("openSendUserFeedbackScreen", e.a.a.l.d.b.class);
        }

        @Override
        public void a(ProfileView mvpView) {
            mvpView.openSendUserFeedbackScreen();
        }
    }

    @Override
    public void updateMode(ProfileMode mode) {
        UpdateModeCommand command = new UpdateModeCommand(mode);
        f.b(command);
        Set<ProfileView> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.g) {
                callbacks.updateMode(mode);
            }
            f.a(command);
        }
    }

    public class UpdateModeCommand extends e.a.a.l.b<ProfileView> {
        /**
         * The argument is kept as given, so a replays updateMode with the same reference.
         */
        public final ProfileMode mode;

        UpdateModeCommand(ProfileMode mode) {
            super("updateMode", e.a.a.l.d.a.class);
            this.mode = mode;
        }

        @Override
        public void a(ProfileView mvpView) {
            mvpView.updateMode(this.mode);
        }
    }

    @Override
    public void updateProfileInfo(Occupant occupant, ProfileMode mode, boolean showBelownatics, boolean canDeactivate) {
        // Arguments are forwarded by position. ProfileView names the third and fourth parameters
        // showSmsNotification and showBelownatics, while this class names them showBelownatics and
        // canDeactivate.
        UpdateProfileInfoCommand command = new UpdateProfileInfoCommand(occupant, mode, showBelownatics, canDeactivate);
        f.b(command);
        Set<ProfileView> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.g) {
                callbacks.updateProfileInfo(occupant, mode, showBelownatics, canDeactivate);
            }
            f.a(command);
        }
    }

    /**
     * Fields are declared in a different order from the constructor; a passes them back in
     * constructor order.
     */
    public class UpdateProfileInfoCommand extends e.a.a.l.b<ProfileView> {
        public final boolean canDeactivate;
        public final Occupant occupant;
        public final ProfileMode mode;
        public final boolean showBelownatics;

        UpdateProfileInfoCommand(Occupant occupant, ProfileMode mode, boolean showBelownatics, boolean canDeactivate) {
            super("updateProfileInfo", e.a.a.l.d.a.class);
            this.occupant = occupant;
            this.mode = mode;
            this.showBelownatics = showBelownatics;
            this.canDeactivate = canDeactivate;
        }

        @Override
        public void a(ProfileView mvpView) {
            mvpView.updateProfileInfo(this.occupant, this.mode, this.showBelownatics, this.canDeactivate);
        }
    }

    @Override
    public void openPicker(String title, ProfilePickerType profilePickerType) {
        // title is stored in the command as pickerKey, and a passes it back unchanged as the first
        // argument.
        OpenPickerCommand command = new OpenPickerCommand(title, profilePickerType);
        f.b(command);
        Set<ProfileView> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.g) {
                callbacks.openPicker(title, profilePickerType);
            }
            f.a(command);
        }
    }

    public class OpenPickerCommand extends e.a.a.l.b<ProfileView> {
        public final String pickerKey;
        public final ProfilePickerType pickerType;

        OpenPickerCommand(String pickerKey, ProfilePickerType pickerType) {
            super("openPicker", e.a.a.l.d.b.class);
            this.pickerKey = pickerKey;
            this.pickerType = pickerType;
        }

        @Override
        public void a(ProfileView mvpView) {
            mvpView.openPicker(this.pickerKey, this.pickerType);
        }
    }

    @Override
    public void showLogoutConfirmationDialog(String title, String message, String logout) {
        ShowLogoutConfirmationCommand command = new ShowLogoutConfirmationCommand(title, message, logout);
        f.b(command);
        Set<ProfileView> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.g) {
                callbacks.showLogoutConfirmationDialog(title, message, logout);
            }
            f.a(command);
        }
    }

    /**
     * Replayed with title, message and logout in that order, matching the interface signature.
     */
    public class ShowLogoutConfirmationCommand extends e.a.a.l.b<ProfileView> {
        public final String logout;
        public final String message;
        public final String title;

        ShowLogoutConfirmationCommand(String title, String message, String logout) {
            super("showLogoutConfirmationDialog", e.a.a.l.d.b.class);
            this.title = title;
            this.message = message;
            this.logout = logout;
        }

        @Override
        public void a(ProfileView mvpView) {
            mvpView.showLogoutConfirmationDialog(this.title, this.message, this.logout);
        }
    }

    @Override
    public void showTitle(String title) {
        ShowTitleCommand command = new ShowTitleCommand(title);
        f.b(command);
        Set<ProfileView> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.g) {
                callbacks.showTitle(title);
            }
            f.a(command);
        }
    }

    public class ShowTitleCommand extends e.a.a.l.b<ProfileView> {
        public final String title;

        ShowTitleCommand(String title) {
            super("showTitle", e.a.a.l.d.a.class);
            this.title = title;
        }

        @Override
        public void a(ProfileView mvpView) {
            mvpView.showTitle(this.title);
        }
    }

    @Override
    public void updatePushNotificationsSettings(boolean enabled, boolean forceEnable) {
        // Forwarded by position; ProfileView names these two parameters enableTexts and
        // enableBelownatics.
        UpdatePushNotificationsCommand command = new UpdatePushNotificationsCommand(enabled, forceEnable);
        f.b(command);
        Set<ProfileView> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.g) {
                callbacks.updatePushNotificationsSettings(enabled, forceEnable);
            }
            f.a(command);
        }
    }

    public class UpdatePushNotificationsCommand extends e.a.a.l.b<ProfileView> {
        public final boolean enabled;
        public final boolean forceEnable;

        UpdatePushNotificationsCommand(boolean enabled, boolean forceEnable) {
            super("updatePushNotificationsSettings", e.a.a.l.d.a.class);
            this.enabled = enabled;
            this.forceEnable = forceEnable;
        }

        @Override
        public void a(ProfileView mvpView) {
            mvpView.updatePushNotificationsSettings(this.enabled, this.forceEnable);
        }
    }

    @Override
    public void showValidationMessage(String message) {
        ShowValidationMessageCommand command = new ShowValidationMessageCommand(message);
        f.b(command);
        Set<ProfileView> allCallbacks = this.g;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.g) {
                callbacks.showValidationMessage(message);
            }
            f.a(command);
        }
    }

    public class ShowValidationMessageCommand extends e.a.a.l.b<ProfileView> {
        public final String message;

        ShowValidationMessageCommand(String message) {
            super("showValidationMessage", e.a.a.l.d.b.class);
            this.message = message;
        }

        @Override
        public void a(ProfileView mvpView) {
            mvpView.showValidationMessage(this.message);
        }
    }
}
