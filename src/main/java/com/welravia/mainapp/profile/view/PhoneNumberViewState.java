/*
 * Queues each PhoneNumberView call as a command in mViewCommands and passes it straight to every
 * attached view; the command's strategy decides what stays for replay. The two full-list calls
 * keep only their newest list each, so a view that attaches later rebuilds from them. Position
 * updates, the edit form and the delete confirmation are one-shot and are dropped after they run.
 */
package com.welravia.mainapp.profile.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.welravia.mainapp.unitlookup.model.PhoneNumber;
import java.util.List;

/**
 * Moxy's view state for PhoneNumberView: each call becomes a command that is applied to the attached views
 * and replayed to a view that attaches later.
 */
public class PhoneNumberViewState extends MvpViewState<PhoneNumberView> implements PhoneNumberView {
    @Override
    public void showPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        ShowPhoneNumbersCommand command = new ShowPhoneNumbersCommand(phoneNumbers);
        mViewCommands.beforeApply(command);
        // With no view attached, the method stops before afterApply, so the command waits in the
        // queue and reaches the next view that attaches.
        if (mViews == null || mViews.isEmpty()) return;
        for (PhoneNumberView view : mViews) view.showPhoneNumbers(phoneNumbers);
        mViewCommands.afterApply(command);
    }

    public class ShowPhoneNumbersCommand extends ViewCommand<PhoneNumberView> {
        /**
         * The list reference is stored as given, so changes made to that list after the call show
         * up when the command is replayed.
         */
        public final List<PhoneNumber> phoneNumbers;

        ShowPhoneNumbersCommand(List<PhoneNumber> phoneNumbers) {
            super("showPhoneNumbers", AddToEndSingleStrategy.class);
            this.phoneNumbers = phoneNumbers;
        }

        @Override
        public void apply(PhoneNumberView view) {
            view.showPhoneNumbers(phoneNumbers);
        }
    }

    @Override
    public void onPhoneNumbersChanged(List<PhoneNumber> phoneNumbers) {
        OnPhoneNumbersChangedCommand command = new OnPhoneNumbersChangedCommand(phoneNumbers);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (PhoneNumberView view : mViews) view.onPhoneNumbersChanged(phoneNumbers);
        mViewCommands.afterApply(command);
    }

    public class OnPhoneNumbersChangedCommand extends ViewCommand<PhoneNumberView> {
        public final List<PhoneNumber> phoneNumbers;

        OnPhoneNumbersChangedCommand(List<PhoneNumber> phoneNumbers) {
            // AddToEndSingleStrategy drops the older command of this kind and adds the new one at
            // the end. ShowPhoneNumbersCommand is another kind and stays queued too, so a
            // reattached view gets both lists in queue order.
            super("onPhoneNumbersChanged", AddToEndSingleStrategy.class);
            this.phoneNumbers = phoneNumbers;
        }

        @Override
        public void apply(PhoneNumberView view) {
            view.onPhoneNumbersChanged(phoneNumbers);
        }
    }

    @Override
    public void onPhoneNumberRemoved(int position) {
        OnPhoneNumberRemovedCommand command = new OnPhoneNumberRemovedCommand(position);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (PhoneNumberView view : mViews) view.onPhoneNumberRemoved(position);
        mViewCommands.afterApply(command);
    }

    public class OnPhoneNumberRemovedCommand extends ViewCommand<PhoneNumberView> {
        public final int position;

        OnPhoneNumberRemovedCommand(int position) {
            // One-shot: the removal runs once and is then dropped, so a reattached view does not
            // remove the row again and takes the list from the kept list commands instead.
            super("onPhoneNumberRemoved", OneExecutionStateStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(PhoneNumberView view) {
            view.onPhoneNumberRemoved(position);
        }
    }

    @Override
    public void onPhoneNumberAdded(int position, PhoneNumber phoneNumber) {
        OnPhoneNumberAddedCommand command = new OnPhoneNumberAddedCommand(position, phoneNumber);
        // Trace with no view attached: onPhoneNumberAdded(0, n) then onPhoneNumbersChanged(list)
        // queues both. The next view gets the insert at 0 and then the list, and only the insert
        // is removed afterwards.
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (PhoneNumberView view : mViews) view.onPhoneNumberAdded(position, phoneNumber);
        mViewCommands.afterApply(command);
    }

    public class OnPhoneNumberAddedCommand extends ViewCommand<PhoneNumberView> {
        public final int position;
        public final PhoneNumber phoneNumber;

        OnPhoneNumberAddedCommand(int position, PhoneNumber phoneNumber) {
            // Carries both the index and the number; like the removal, it is not replayed once
            // applied.
            super("onPhoneNumberAdded", OneExecutionStateStrategy.class);
            this.position = position;
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void apply(PhoneNumberView view) {
            view.onPhoneNumberAdded(position, phoneNumber);
        }
    }

    @Override
    public void showEditPhoneNumber(PhoneNumber phoneNumber) {
        ShowEditPhoneNumberCommand command = new ShowEditPhoneNumberCommand(phoneNumber);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (PhoneNumberView view : mViews) view.showEditPhoneNumber(phoneNumber);
        mViewCommands.afterApply(command);
    }

    public class ShowEditPhoneNumberCommand extends ViewCommand<PhoneNumberView> {
        public final PhoneNumber phoneNumber;

        ShowEditPhoneNumberCommand(PhoneNumber phoneNumber) {
            // One-shot, so the edit form opens once and not again on a later attach.
            super("showEditPhoneNumber", OneExecutionStateStrategy.class);
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void apply(PhoneNumberView view) {
            view.showEditPhoneNumber(phoneNumber);
        }
    }

    @Override
    public void showDeleteConfirmation(PhoneNumber phoneNumber) {
        ShowDeleteConfirmationCommand command = new ShowDeleteConfirmationCommand(phoneNumber);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (PhoneNumberView view : mViews) view.showDeleteConfirmation(phoneNumber);
        mViewCommands.afterApply(command);
    }

    public class ShowDeleteConfirmationCommand extends ViewCommand<PhoneNumberView> {
        public final PhoneNumber phoneNumber;

        ShowDeleteConfirmationCommand(PhoneNumber phoneNumber) {
            // One-shot: a delete confirmation opens once, and two calls made with no view attached
            // both queue and both open on the next attach.
            super("showDeleteConfirmation", OneExecutionStateStrategy.class);
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void apply(PhoneNumberView view) {
            view.showDeleteConfirmation(phoneNumber);
        }
    }
}
