/*
 * Moxy view state for the instruction form. Each FrontDeskInstructionView call is wrapped in a
 * small command object, run on every view attached at that moment, and recorded in mViewCommands
 * under the command's strategy. When a view attaches later, the recorded queue is replayed onto it
 * in order, so values set while no view was attached still arrive. Commands built with
 * AddToEndSingleStrategy keep only their latest call and move it to the end of the queue. Commands
 * built with OneExecutionStateStrategy leave the queue once they have run.
 */
package com.welravia.mainapp.frontdesk.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2;
import java.util.Date;

/**
 * View state of the instruction form: replays the shown fields onto a re-attached view; pickers, dialogs and navigation run once.
 */
public class FrontDeskInstructionDetailViewState extends MvpViewState<FrontDeskInstructionView> implements FrontDeskInstructionView {

    @Override
    public void setTitle(String title) {
        SetTitleCommand command = new SetTitleCommand(title);
        // beforeApply runs before the loop so the strategy updates the stored queue even when
        // mViews is empty; a call made while no view is attached is kept for replay instead of
        // being lost.
        mViewCommands.beforeApply(command);
        // With no attached view this loop does nothing, and with two attached views both receive
        // the call.
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        // afterApply comes after the loop so a run-once command is removed only after the attached
        // views have executed it; for the replace-latest strategy this step leaves the queue
        // unchanged.
        mViewCommands.afterApply(command);
    }

    @Override
    public void loadInitialState() {
        LoadInitialStateCommand command = new LoadInitialStateCommand();
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress(boolean isVisible) {
        ShowProgressCommand command = new ShowProgressCommand(isVisible);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showInstructionPhoto(String photoPath, boolean canDelete) {
        ShowInstructionPhotoCommand command = new ShowInstructionPhotoCommand(photoPath, canDelete);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setInstructionText(CharSequence text) {
        SetInstructionTextCommand command = new SetInstructionTextCommand(text);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setStartDate(String dateText) {
        SetStartDateCommand command = new SetStartDateCommand(dateText);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setType(String text) {
        SetTypeCommand command = new SetTypeCommand(text);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setExpiresDate(String text) {
        SetExpiresDateCommand command = new SetExpiresDateCommand(text);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setInstructionTypeComments(String title, String text) {
        SetInstructionTypeCommentsCommand command = new SetInstructionTypeCommentsCommand(title, text);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showStaffMessage(String text) {
        ShowStaffMessageCommand command = new ShowStaffMessageCommand(text);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onTypeSelected(String id) {
        OnTypeSelectedCommand command = new OnTypeSelectedCommand(id);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showInstruction(FrontDeskInstruction2 instructionItem, boolean isTypeActive) {
        ShowInstructionCommand command = new ShowInstructionCommand(instructionItem, isTypeActive);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showMessageDialog(String message) {
        ShowMessageDialogCommand command = new ShowMessageDialogCommand(message);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showStartDatePicker(Date currentStartDate, Date minDate) {
        ShowStartDatePickerCommand command = new ShowStartDatePickerCommand(currentStartDate, minDate);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void openExpirationDatePicker(boolean isExpirationDateRequired, Date currentDate, Date expirationDate, Date maxExpirationDate) {
        OpenExpirationDatePickerCommand command = new OpenExpirationDatePickerCommand(isExpirationDateRequired, currentDate, expirationDate, maxExpirationDate);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void deleteInstruction(String instructionId) {
        DeleteInstructionCommand command = new DeleteInstructionCommand(instructionId);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setReadOnly() {
        SetReadOnlyCommand command = new SetReadOnlyCommand();
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setSaveEnabled(boolean isEnabled) {
        SetSaveEnabledCommand command = new SetSaveEnabledCommand(isEnabled);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replace-latest: setTitle("A") then setTitle("B") leaves only the "B" command at the end of
     * the queue, so a re-attached view receives "B" once.
     */
    private static class SetTitleCommand extends ViewCommand<FrontDeskInstructionView> {
        private final String title;

        SetTitleCommand(String title) {
            super("setTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.setTitle(title);
        }
    }

    /**
     * Run-once: called while no view is attached, it waits in the queue, runs on the next view
     * that attaches, and is then dropped, so a later re-attach does not repeat it.
     */
    private static class LoadInitialStateCommand extends ViewCommand<FrontDeskInstructionView> {

        LoadInitialStateCommand() {
            super("loadInitialState", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.loadInitialState();
        }
    }

    /**
     * Replace-latest: showProgress(true) followed by showProgress(false) while detached leaves
     * only the false call queued, so the re-attached view gets just false.
     */
    private static class ShowProgressCommand extends ViewCommand<FrontDeskInstructionView> {
        private final boolean isVisible;

        ShowProgressCommand(boolean isVisible) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.showProgress(isVisible);
        }
    }

    /**
     * Replace-latest on the pair: only the last photoPath and canDelete are replayed, and a null
     * photoPath is stored and forwarded as is, replacing any earlier non-null path.
     */
    private static class ShowInstructionPhotoCommand extends ViewCommand<FrontDeskInstructionView> {
        private final String photoPath;
        private final boolean canDelete;

        ShowInstructionPhotoCommand(String photoPath, boolean canDelete) {
            super("showInstructionPhoto", AddToEndSingleStrategy.class);
            this.photoPath = photoPath;
            this.canDelete = canDelete;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.showInstructionPhoto(photoPath, canDelete);
        }
    }

    /**
     * Holds the CharSequence reference as passed, so replay hands the same object to the view and
     * shows its contents as they are at replay time.
     */
    private static class SetInstructionTextCommand extends ViewCommand<FrontDeskInstructionView> {
        private final CharSequence text;

        SetInstructionTextCommand(CharSequence text) {
            super("setInstructionText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.setInstructionText(text);
        }
    }

    /**
     * Takes already formatted text, not a Date. Ordering example: setStartDate, setType,
     * setStartDate leaves the queue as setType followed by setStartDate, because the replaced
     * command moves to the end.
     */
    private static class SetStartDateCommand extends ViewCommand<FrontDeskInstructionView> {
        private final String dateText;

        SetStartDateCommand(String dateText) {
            super("setStartDate", AddToEndSingleStrategy.class);
            this.dateText = dateText;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.setStartDate(dateText);
        }
    }

    /**
     * Replace-latest with nullable text: a null call replaces an earlier value rather than being
     * skipped, so replay forwards the null.
     */
    private static class SetTypeCommand extends ViewCommand<FrontDeskInstructionView> {
        private final String text;

        SetTypeCommand(String text) {
            super("setType", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.setType(text);
        }
    }

    /**
     * Same replace-latest rule as the type text; only the last expiry text, null included, reaches
     * a re-attached view.
     */
    private static class SetExpiresDateCommand extends ViewCommand<FrontDeskInstructionView> {
        private final String text;

        SetExpiresDateCommand(String text) {
            super("setExpiresDate", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.setExpiresDate(text);
        }
    }

    /**
     * Title and text are stored and replaced together, so a later call with a null title still
     * replaces the whole earlier pair.
     */
    private static class SetInstructionTypeCommentsCommand extends ViewCommand<FrontDeskInstructionView> {
        private final String title;
        private final String text;

        SetInstructionTypeCommentsCommand(String title, String text) {
            super("setInstructionTypeComments", AddToEndSingleStrategy.class);
            this.title = title;
            this.text = text;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.setInstructionTypeComments(title, text);
        }
    }

    /**
     * Replace-latest, so unlike showMessageDialog this text is replayed to every view that
     * attaches until another showStaffMessage call replaces it.
     */
    private static class ShowStaffMessageCommand extends ViewCommand<FrontDeskInstructionView> {
        private final String text;

        ShowStaffMessageCommand(String text) {
            super("showStaffMessage", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.showStaffMessage(text);
        }
    }

    /**
     * Run-once: the id is forwarded to the attached views, or to the next one to attach, and the
     * command then leaves the queue, so a single pick is not repeated on every re-attach.
     */
    private static class OnTypeSelectedCommand extends ViewCommand<FrontDeskInstructionView> {
        private final String id;

        OnTypeSelectedCommand(String id) {
            super("onTypeSelected", OneExecutionStateStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.onTypeSelected(id);
        }
    }

    /**
     * Run-once, holding the instruction object by reference; after it has run on a view it is
     * gone, so a view attaching afterwards does not receive it again.
     */
    private static class ShowInstructionCommand extends ViewCommand<FrontDeskInstructionView> {
        private final FrontDeskInstruction2 instructionItem;
        private final boolean isTypeActive;

        ShowInstructionCommand(FrontDeskInstruction2 instructionItem, boolean isTypeActive) {
            super("showInstruction", OneExecutionStateStrategy.class);
            this.instructionItem = instructionItem;
            this.isTypeActive = isTypeActive;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.showInstruction(instructionItem, isTypeActive);
        }
    }

    /**
     * Run-once: called while detached, the message waits for the next attaching view; once
     * delivered it is removed, so a further re-attach does not show the dialog a second time.
     */
    private static class ShowMessageDialogCommand extends ViewCommand<FrontDeskInstructionView> {
        private final String message;

        ShowMessageDialogCommand(String message) {
            super("showMessageDialog", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.showMessageDialog(message);
        }
    }

    /**
     * Run-once; both dates are captured when the call is made, so a view reached after re-attach
     * gets the values from that moment, not fresh ones.
     */
    private static class ShowStartDatePickerCommand extends ViewCommand<FrontDeskInstructionView> {
        private final Date currentStartDate;
        private final Date minDate;

        ShowStartDatePickerCommand(Date currentStartDate, Date minDate) {
            super("showStartDatePicker", OneExecutionStateStrategy.class);
            this.currentStartDate = currentStartDate;
            this.minDate = minDate;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.showStartDatePicker(currentStartDate, minDate);
        }
    }

    /**
     * Run-once with four values; expirationDate and maxExpirationDate may be null and are
     * forwarded unchanged, leaving their handling to the view.
     */
    private static class OpenExpirationDatePickerCommand extends ViewCommand<FrontDeskInstructionView> {
        private final boolean isExpirationDateRequired;
        private final Date currentDate;
        private final Date expirationDate;
        private final Date maxExpirationDate;

        OpenExpirationDatePickerCommand(boolean isExpirationDateRequired, Date currentDate, Date expirationDate, Date maxExpirationDate) {
            super("openExpirationDatePicker", OneExecutionStateStrategy.class);
            this.isExpirationDateRequired = isExpirationDateRequired;
            this.currentDate = currentDate;
            this.expirationDate = expirationDate;
            this.maxExpirationDate = maxExpirationDate;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.openExpirationDatePicker(isExpirationDateRequired, currentDate, expirationDate, maxExpirationDate);
        }
    }

    /**
     * Run-once: the id is delivered to the views attached at the time, or to the next one to
     * attach, and is then dropped, so replay never repeats the call.
     */
    private static class DeleteInstructionCommand extends ViewCommand<FrontDeskInstructionView> {
        private final String instructionId;

        DeleteInstructionCommand(String instructionId) {
            super("deleteInstruction", OneExecutionStateStrategy.class);
            this.instructionId = instructionId;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.deleteInstruction(instructionId);
        }
    }

    /**
     * Replace-latest and argumentless: once called, it stays queued and every later attaching view
     * receives setReadOnly again; a later call only replaces it, and nothing here undoes it.
     */
    private static class SetReadOnlyCommand extends ViewCommand<FrontDeskInstructionView> {

        SetReadOnlyCommand() {
            super("setReadOnly", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.setReadOnly();
        }
    }

    /**
     * Replace-latest: setSaveEnabled(false) then setSaveEnabled(true) replays only true, so a
     * re-attached view ends in the state of the last call.
     */
    private static class SetSaveEnabledCommand extends ViewCommand<FrontDeskInstructionView> {
        private final boolean isEnabled;

        SetSaveEnabledCommand(boolean isEnabled) {
            super("setSaveEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(FrontDeskInstructionView view) {
            view.setSaveEnabled(isEnabled);
        }
    }

}
