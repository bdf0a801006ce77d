/*
 * Turns each RepairRequestView call into a Moxy ViewCommand, runs it on the views attached now,
 * and keeps it in the view-state queue under one of two strategies. AddToEndSingleStrategy
 * commands (title, category, status, switches, attachments) stay queued, the latest of each class,
 * and are replayed to every view that attaches. OneExecutionStateStrategy commands (loaded field
 * values, errors, navigation, saved) run once and then leave the queue; if no view was attached,
 * they wait in it for the next one. The switch commands also pass their value only on their first
 * apply.
 */
package com.welravia.mainapp.mvp.viewstates;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.welravia.mainapp.activitylog.view.RepairRequestView;
import com.welravia.mainapp.requests.model.RepairRequest;
import com.welravia.mainapp.requests.model.RequestAttachment2;
import java.util.List;

/**
 * Moxy's view state for RepairRequestView: each call becomes a command that is applied to the attached views
 * and replayed to a view that attaches later. The text fields' and switches' loaded values are shown once: a field made
 * again (back from a picker) keeps what the user typed or ticked, as its saved state holds it. The switches' visibility
 * is replayed, with no value.
 */
public class RequestFormViewState extends MvpViewState<RepairRequestView> implements RepairRequestView {
    /**
     * Every method follows one pattern: build the command, queue it with beforeApply, apply it to
     * the attached views, then call afterApply. beforeApply comes first because the command must
     * be recorded even when no view will see it now.
     */
    @Override
    public void setTitle(String title) {
        SetTitleCommand command = new SetTitleCommand(title);
        mViewCommands.beforeApply(command);
        // Returning before afterApply leaves the command as beforeApply left it. So with no view
        // attached, the command is still queued and runs when a view attaches.
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.setTitle(title);
        // For OneExecutionStateStrategy this call removes the command, so a command delivered here
        // is not replayed later.
        mViewCommands.afterApply(command);
    }

    public class SetTitleCommand extends ViewCommand<RepairRequestView> {
        /**
         * Public and final, so the command replays exactly the arguments of the call that made it.
         */
        public final String title;

        SetTitleCommand(String title) {
            // AddToEndSingleStrategy drops an earlier queued command of the same class, so calling
            // setTitle twice leaves only the second title to replay.
            super("setTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.setTitle(title);
        }
    }

    @Override
    public void disableEditing() {
        DisableEditingCommand command = new DisableEditingCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.disableEditing();
        mViewCommands.afterApply(command);
    }

    public class DisableEditingCommand extends ViewCommand<RepairRequestView> {

        DisableEditingCommand() {
            // Replayed like the title, so a view recreated after editing was disabled comes back
            // disabled.
            super("disableEditing", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RepairRequestView view) {
            view.disableEditing();
        }
    }

    @Override
    public void showAccessError(String message) {
        ShowAccessErrorCommand command = new ShowAccessErrorCommand(message);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showAccessError(message);
        mViewCommands.afterApply(command);
    }

    public class ShowAccessErrorCommand extends ViewCommand<RepairRequestView> {
        public final String message;

        ShowAccessErrorCommand(String message) {
            // One execution: an access error reaches the views attached now, or the first view to
            // attach if there are none, and is not shown again after that.
            super("showAccessError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showAccessError(message);
        }
    }

    @Override
    public void showCategoryName(String name) {
        ShowCategoryNameCommand command = new ShowCategoryNameCommand(name);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showCategoryName(name);
        mViewCommands.afterApply(command);
    }

    public class ShowCategoryNameCommand extends ViewCommand<RepairRequestView> {
        public final String name;

        ShowCategoryNameCommand(String name) {
            // Kept and replayed, so the chosen category name is shown again when the form's view
            // is recreated.
            super("showCategoryName", AddToEndSingleStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showCategoryName(name);
        }
    }

    @Override
    public void showInstructions(String instructions, String email) {
        ShowInstructionsCommand command = new ShowInstructionsCommand(instructions, email);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showInstructions(instructions, email);
        mViewCommands.afterApply(command);
    }

    public class ShowInstructionsCommand extends ViewCommand<RepairRequestView> {
        public final String instructions;
        public final String email;

        ShowInstructionsCommand(String instructions, String email) {
            // Both values travel in one command, so replay restores the instructions and the
            // e-mail together, and a later call replaces both.
            super("showInstructions", AddToEndSingleStrategy.class);
            this.instructions = instructions;
            this.email = email;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showInstructions(instructions, email);
        }
    }

    @Override
    public void showStatus(boolean visible, String status) {
        ShowStatusCommand command = new ShowStatusCommand(visible, status);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showStatus(visible, status);
        mViewCommands.afterApply(command);
    }

    public class ShowStatusCommand extends ViewCommand<RepairRequestView> {
        public final boolean visible;
        public final String status;

        ShowStatusCommand(boolean visible, String status) {
            // The visibility flag and the status text are replayed as a pair; a later
            // showStatus(false, ...) replaces the shown one.
            super("showStatus", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.status = status;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showStatus(visible, status);
        }
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        SetSaveEnabledCommand command = new SetSaveEnabledCommand(enabled);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.setSaveEnabled(enabled);
        mViewCommands.afterApply(command);
    }

    public class SetSaveEnabledCommand extends ViewCommand<RepairRequestView> {
        public final boolean enabled;

        SetSaveEnabledCommand(boolean enabled) {
            // Replayed, so a recreated view gets the last enabled state of the save action.
            super("setSaveEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.setSaveEnabled(enabled);
        }
    }

    @Override
    public void onSaved() {
        OnSavedCommand command = new OnSavedCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.onSaved();
        mViewCommands.afterApply(command);
    }

    public class OnSavedCommand extends ViewCommand<RepairRequestView> {

        OnSavedCommand() {
            // One execution, so the saved callback fires once; a view attaching after it has run
            // does not get it again.
            super("onSaved", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RepairRequestView view) {
            view.onSaved();
        }
    }

    @Override
    public void showAttachments(boolean visible, List<RequestAttachment2> attachments, boolean canAdd) {
        ShowAttachmentsCommand command = new ShowAttachmentsCommand(visible, attachments, canAdd);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showAttachments(visible, attachments, canAdd);
        mViewCommands.afterApply(command);
    }

    public class ShowAttachmentsCommand extends ViewCommand<RepairRequestView> {
        public final boolean visible;
        public final List<RequestAttachment2> attachments;
        public final boolean canAdd;

        ShowAttachmentsCommand(boolean visible, List<RequestAttachment2> attachments, boolean canAdd) {
            // The whole list is replayed, but showAttachmentAdded is one-shot, so a view attaching
            // later sees only the list from the last showAttachments call.
            super("showAttachments", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.attachments = attachments;
            this.canAdd = canAdd;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showAttachments(visible, attachments, canAdd);
        }
    }

    @Override
    public void showDescription(String description) {
        ShowDescriptionCommand command = new ShowDescriptionCommand(description);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showDescription(description);
        mViewCommands.afterApply(command);
    }

    public class ShowDescriptionCommand extends ViewCommand<RepairRequestView> {
        public final String description;

        ShowDescriptionCommand(String description) {
            // One execution keeps a recreated field's typed text: the loaded description reaches
            // one delivery and then leaves the queue, so a replay cannot overwrite the user's
            // edit.
            super("showDescription", OneExecutionStateStrategy.class);
            this.description = description;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showDescription(description);
        }
    }

    @Override
    public void showPhone(String phone) {
        ShowPhoneCommand command = new ShowPhoneCommand(phone);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showPhone(phone);
        mViewCommands.afterApply(command);
    }

    public class ShowPhoneCommand extends ViewCommand<RepairRequestView> {
        public final String phone;

        ShowPhoneCommand(String phone) {
            // Same rule as the description: the loaded phone is delivered once, or held until the
            // first view attaches.
            super("showPhone", OneExecutionStateStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showPhone(phone);
        }
    }

    @Override
    public void showEmail(String email) {
        ShowEmailCommand command = new ShowEmailCommand(email);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showEmail(email);
        mViewCommands.afterApply(command);
    }

    public class ShowEmailCommand extends ViewCommand<RepairRequestView> {
        public final String email;

        ShowEmailCommand(String email) {
            // Same once-only delivery for the loaded e-mail, so an edited address is not
            // overwritten on re-attach.
            super("showEmail", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showEmail(email);
        }
    }

    @Override
    public void showNotes(String notes) {
        ShowNotesCommand command = new ShowNotesCommand(notes);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showNotes(notes);
        mViewCommands.afterApply(command);
    }

    public class ShowNotesCommand extends ViewCommand<RepairRequestView> {
        public final String notes;

        ShowNotesCommand(String notes) {
            // Same once-only delivery for the loaded notes.
            super("showNotes", OneExecutionStateStrategy.class);
            this.notes = notes;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showNotes(notes);
        }
    }

    /**
     * With no view attached, the loop is skipped and the command's shown flag stays false, so the
     * first view to attach gets the value through the replay.
     */
    @Override
    public void showPte(boolean visible, Boolean isTenantPaying) {
        ShowPteCommand command = new ShowPteCommand(visible, isTenantPaying);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        // Calls command.apply rather than view.showPte so the shown flag is set here too; a later
        // replay of this same queued command then passes null.
        for (RepairRequestView view : mViews) command.apply(view);
        mViewCommands.afterApply(command);
    }

    public class ShowPteCommand extends ViewCommand<RepairRequestView> {
        public final boolean visible;
        public final Boolean isTenantPaying;

        ShowPteCommand(boolean visible, Boolean isTenantPaying) {
            super("showPte", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.isTenantPaying = isTenantPaying;
        }

        /**
         * The flag belongs to the command, not to a view: after the first apply on any view, every
         * later apply passes null, including for a second view in the same loop.
         */
        private boolean shown;

        @Override
        public void apply(RepairRequestView view) {
            // Trace: showPte(true, TRUE) with the form attached sends (true, TRUE). After a trip
            // to a picker, the replay sends (true, null), so only the visibility is resent. A new
            // showPte call queues a fresh command with shown false, so its value is sent once
            // again.
            view.showPte(visible, shown ? null : isTenantPaying);
            shown = true;
        }
    }

    @Override
    public void showUrgency(boolean visible, Integer urgency) {
        ShowUrgencyCommand command = new ShowUrgencyCommand(visible, urgency);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        // Same once-only value as showPte: the urgency goes to the first apply, and replays send
        // the visibility with null.
        for (RepairRequestView view : mViews) command.apply(view);
        mViewCommands.afterApply(command);
    }

    public class ShowUrgencyCommand extends ViewCommand<RepairRequestView> {
        public final boolean visible;
        public final Integer urgency;

        ShowUrgencyCommand(boolean visible, Integer urgency) {
            super("showUrgency", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.urgency = urgency;
        }

        private boolean shown;

        @Override
        public void apply(RepairRequestView view) {
            // Trace: showUrgency(true, 2) sends 2 the first time and null on every later replay of
            // this command, until a new showUrgency call replaces it.
            view.showUrgency(visible, shown ? null : urgency);
            shown = true;
        }
    }

    @Override
    public void openCategoryPicker(boolean isFromCategory, String categoryId) {
        OpenCategoryPickerCommand command = new OpenCategoryPickerCommand(isFromCategory, categoryId);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.openCategoryPicker(isFromCategory, categoryId);
        mViewCommands.afterApply(command);
    }

    public class OpenCategoryPickerCommand extends ViewCommand<RepairRequestView> {
        public final boolean isFromCategory;
        public final String categoryId;

        OpenCategoryPickerCommand(boolean isFromCategory, String categoryId) {
            // One execution: the picker opens once. If the form was detached, the request waits
            // and opens the picker when a view attaches, never twice.
            super("openCategoryPicker", OneExecutionStateStrategy.class);
            this.isFromCategory = isFromCategory;
            this.categoryId = categoryId;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.openCategoryPicker(isFromCategory, categoryId);
        }
    }

    @Override
    public void showCategoryPickerCount(Integer status) {
        ShowCategoryPickerCountCommand command = new ShowCategoryPickerCountCommand(status);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showCategoryPickerCount(status);
        mViewCommands.afterApply(command);
    }

    public class ShowCategoryPickerCountCommand extends ViewCommand<RepairRequestView> {
        public final Integer status;

        ShowCategoryPickerCountCommand(Integer status) {
            // One execution: the count reaches one delivery only, and a later attach does not
            // receive it again.
            super("showCategoryPickerCount", OneExecutionStateStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showCategoryPickerCount(status);
        }
    }

    @Override
    public void showAttachmentAdded(RequestAttachment2 attachment) {
        ShowAttachmentAddedCommand command = new ShowAttachmentAddedCommand(attachment);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showAttachmentAdded(attachment);
        mViewCommands.afterApply(command);
    }

    public class ShowAttachmentAddedCommand extends ViewCommand<RepairRequestView> {
        public final RequestAttachment2 attachment;

        ShowAttachmentAddedCommand(RequestAttachment2 attachment) {
            // Delivered once and then removed from the queue, so a repeat attach cannot add the
            // same attachment twice.
            super("showAttachmentAdded", OneExecutionStateStrategy.class);
            this.attachment = attachment;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showAttachmentAdded(attachment);
        }
    }

    @Override
    public void showConfirmation(RepairRequest request, boolean isNew) {
        ShowConfirmationCommand command = new ShowConfirmationCommand(request, isNew);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showConfirmation(request, isNew);
        mViewCommands.afterApply(command);
    }

    public class ShowConfirmationCommand extends ViewCommand<RepairRequestView> {
        public final RepairRequest request;
        public final boolean isNew;

        ShowConfirmationCommand(RepairRequest request, boolean isNew) {
            // One execution, so the confirmation is shown once per call even if the view is
            // recreated afterwards; isNew is carried along unchanged.
            super("showConfirmation", OneExecutionStateStrategy.class);
            this.request = request;
            this.isNew = isNew;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showConfirmation(request, isNew);
        }
    }

    @Override
    public void showError(String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (RepairRequestView view : mViews) view.showError(message);
        mViewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<RepairRequestView> {
        public final String message;

        ShowErrorCommand(String message) {
            // One execution: an error raised while no view is attached is held, shown to the next
            // view, then dropped.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(RepairRequestView view) {
            view.showError(message);
        }
    }
}
