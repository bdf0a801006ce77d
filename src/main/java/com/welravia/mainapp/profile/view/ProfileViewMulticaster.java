/*
 * Sends every ProfileView call, plus openSendUserFeedback inherited through ProfileMvpView, to all
 * views in mViews, and records it in mViewCommands so that views attaching later can be brought up
 * to date. Each method creates a nested ViewCommand holding its arguments, passes it to
 * beforeApply, invokes the same method on each attached view, and then passes it to afterApply.
 * The nested commands' apply methods are the replay path and rerun the stored call on one view.
 * Each tag string equals its method name. The strategy class given to each command's constructor
 * decides whether the command persists as latest state or is dropped after delivery.
 */
package com.welravia.mainapp.profile.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import com.welravia.mainapp.profile.model.ProfilePickerType;
import com.welravia.mainapp.profile.presenter.ProfileMode;
import com.welravia.mainapp.unitlookup.model.Occupant;

import java.util.Set;

/**
 * Each ProfileView call is wrapped in a command object, handed to mViewCommands.beforeApply, forwarded to every view in
 * g, then handed to mViewCommands.afterApply. The command's a method repeats that same call on a single view with the
 * stored arguments.
 */
public class ProfileViewMulticaster extends MvpViewState<ProfileView> implements ProfileView {
    @Override
    public void openSendUserFeedback() {
        OpenSendUserFeedbackScreenCommand command = new OpenSendUserFeedbackScreenCommand();
        mViewCommands.beforeApply(command);
        // mViewCommands.beforeApply always sees the command first, even when no view is attached. mViewCommands.afterApply runs only if g
        // held at least one view, and only after all of them were called.
        Set<ProfileView> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.mViews) {
                callbacks.openSendUserFeedback();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * This is a non-static inner class, so each command keeps a reference to this multicaster. Its
     * package-private constructor limits creation to this package. This command, openPicker,
     * showLogoutConfirmationDialog and showValidationMessage pass OneExecutionStateStrategy.class; the other
     * commands pass AddToEndSingleStrategy.class.
     */
    public class OpenSendUserFeedbackScreenCommand extends ViewCommand<ProfileView> {
        OpenSendUserFeedbackScreenCommand() {
            // Under OneExecutionStateStrategy, afterApply drops the command once it is delivered,
            // so reattaching does not reopen the feedback screen. If it is issued with no view
            // attached, it waits for the next attach.
            super("openSendUserFeedback", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.openSendUserFeedback();
        }
    }

    @Override
    public void updateMode(ProfileMode mode) {
        // AddToEndSingleStrategy keeps only the newest UpdateModeCommand, so after two updateMode
        // calls a newly attached view receives only the second mode.
        UpdateModeCommand command = new UpdateModeCommand(mode);
        mViewCommands.beforeApply(command);
        Set<ProfileView> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.mViews) {
                callbacks.updateMode(mode);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class UpdateModeCommand extends ViewCommand<ProfileView> {
        /**
         * Held by reference and final, so a replay passes the very ProfileMode object that was
         * given to updateMode.
         */
        public final ProfileMode mode;

        UpdateModeCommand(ProfileMode mode) {
            super("updateMode", AddToEndSingleStrategy.class);
            this.mode = mode;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.updateMode(this.mode);
        }
    }

    @Override
    public void updateProfileInfo(Occupant occupant, ProfileMode mode, boolean showAllPhones, boolean photoEditable) {
        // Arguments are forwarded by position.
        UpdateProfileInfoCommand command = new UpdateProfileInfoCommand(occupant, mode, showAllPhones, photoEditable);
        mViewCommands.beforeApply(command);
        Set<ProfileView> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.mViews) {
                callbacks.updateProfileInfo(occupant, mode, showAllPhones, photoEditable);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Fields are declared in a different order from the constructor's parameters. The constructor
     * and apply both use the order occupant, mode, showAllPhones, photoEditable, which matches
     * ProfileView.updateProfileInfo.
     */
    public class UpdateProfileInfoCommand extends ViewCommand<ProfileView> {
        public final boolean photoEditable;
        /**
         * Stored without copying. If this Occupant object is mutated after the call, a replay
         * shows its current contents rather than those it had at call time.
         */
        public final Occupant occupant;
        public final ProfileMode mode;
        public final boolean showAllPhones;

        UpdateProfileInfoCommand(Occupant occupant, ProfileMode mode, boolean showAllPhones, boolean photoEditable) {
            // The four values are replaced together: a second updateProfileInfo call removes the
            // earlier command, so a replay never mixes arguments from two calls.
            super("updateProfileInfo", AddToEndSingleStrategy.class);
            this.occupant = occupant;
            this.mode = mode;
            this.showAllPhones = showAllPhones;
            this.photoEditable = photoEditable;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.updateProfileInfo(this.occupant, this.mode, this.showAllPhones, this.photoEditable);
        }
    }

    @Override
    public void openPicker(String numberId, ProfilePickerType profilePickerType) {
        // numberId is stored in the command as pickerKey, and a passes it back unchanged as the first
        // argument.
        OpenPickerCommand command = new OpenPickerCommand(numberId, profilePickerType);
        mViewCommands.beforeApply(command);
        Set<ProfileView> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.mViews) {
                callbacks.openPicker(numberId, profilePickerType);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class OpenPickerCommand extends ViewCommand<ProfileView> {
        public final String pickerKey;
        public final ProfilePickerType pickerType;

        OpenPickerCommand(String pickerKey, ProfilePickerType pickerType) {
            // With OneExecutionStateStrategy, a picker already opened on attached views is not
            // reopened on reattach. Two openPicker calls made with no view attached both stay
            // queued and replay in call order.
            super("openPicker", OneExecutionStateStrategy.class);
            this.pickerKey = pickerKey;
            this.pickerType = pickerType;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.openPicker(this.pickerKey, this.pickerType);
        }
    }

    @Override
    public void showLogoutConfirmationDialog(String title, String message, String logout) {
        ShowLogoutConfirmationCommand command = new ShowLogoutConfirmationCommand(title, message, logout);
        mViewCommands.beforeApply(command);
        Set<ProfileView> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.mViews) {
                callbacks.showLogoutConfirmationDialog(title, message, logout);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class ShowLogoutConfirmationCommand extends ViewCommand<ProfileView> {
        /**
         * Fields are declared in reverse order. The constructor assigns title, message, logout in
         * parameter order, and apply passes them back in that same order.
         */
        public final String logout;
        public final String message;
        public final String title;

        ShowLogoutConfirmationCommand(String title, String message, String logout) {
            // Delivered once, like openPicker. Dialog requests made while no view is attached are
            // each queued, and all of them are applied on attach.
            super("showLogoutConfirmationDialog", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
            this.logout = logout;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showLogoutConfirmationDialog(this.title, this.message, this.logout);
        }
    }

    @Override
    public void showTitle(String title) {
        ShowTitleCommand command = new ShowTitleCommand(title);
        mViewCommands.beforeApply(command);
        Set<ProfileView> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.mViews) {
                callbacks.showTitle(title);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class ShowTitleCommand extends ViewCommand<ProfileView> {
        public final String title;

        ShowTitleCommand(String title) {
            // Only one title is kept: showTitle("A") then showTitle("B") restores a new view with
            // "B".
            super("showTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showTitle(this.title);
        }
    }

    @Override
    public void updatePushNotificationsSettings(boolean pushSectionVisible, boolean pushNotificationsOn) {
        // Forwarded by position.
        UpdatePushNotificationsCommand command = new UpdatePushNotificationsCommand(pushSectionVisible, pushNotificationsOn);
        mViewCommands.beforeApply(command);
        Set<ProfileView> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.mViews) {
                callbacks.updatePushNotificationsSettings(pushSectionVisible, pushNotificationsOn);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class UpdatePushNotificationsCommand extends ViewCommand<ProfileView> {
        public final boolean pushSectionVisible;
        public final boolean pushNotificationsOn;

        UpdatePushNotificationsCommand(boolean pushSectionVisible, boolean pushNotificationsOn) {
            // Both flags are stored as one command, so the newest pair replaces the earlier one:
            // (true, false) followed by (false, false) replays as (false, false).
            super("updatePushNotificationsSettings", AddToEndSingleStrategy.class);
            this.pushSectionVisible = pushSectionVisible;
            this.pushNotificationsOn = pushNotificationsOn;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.updatePushNotificationsSettings(this.pushSectionVisible, this.pushNotificationsOn);
        }
    }

    @Override
    public void showValidationMessage(String message) {
        ShowValidationMessageCommand command = new ShowValidationMessageCommand(message);
        mViewCommands.beforeApply(command);
        Set<ProfileView> allCallbacks = this.mViews;
        if (allCallbacks != null && !allCallbacks.isEmpty()) {
            for (ProfileView callbacks : this.mViews) {
                callbacks.showValidationMessage(message);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class ShowValidationMessageCommand extends ViewCommand<ProfileView> {
        public final String message;

        ShowValidationMessageCommand(String message) {
            // A validation message that has been delivered is not repeated after reattach.
            // Messages sent with no view attached stay queued until a view attaches.
            super("showValidationMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showValidationMessage(this.message);
        }
    }

    @Override
    public void close() {
        CloseCommand command = new CloseCommand();
        mViewCommands.beforeApply(command);
        // The early return gives the same outcome as the other methods: with mViews null or empty,
        // the command stays as beforeApply left it and afterApply is not reached.
        if (mViews == null || mViews.isEmpty()) return;
        for (ProfileView view : mViews) view.close();
        mViewCommands.afterApply(command);
    }

    public class CloseCommand extends ViewCommand<ProfileView> {
        CloseCommand() {
            // CloseCommand also passes OneExecutionStateStrategy.class, so a close issued with no
            // view attached is applied to the next view that attaches instead of being lost.
            super("close", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.close();
        }
    }
}
