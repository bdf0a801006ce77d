/*
 * Records each RequestListView call as a command and forwards it to the views now attached. Each
 * of the ten forwarding methods follows the same steps. It builds a nested command holding its
 * arguments and passes it to mViewCommands.beforeApply. It returns if mViews is null or empty;
 * otherwise it calls the same method on each view in mViews and then calls
 * mViewCommands.afterApply. mViewCommands and mViews come from MvpViewState and are shared by all
 * these methods. A command's apply method repeats the stored call on one view, which is how a
 * queued call reaches a view that attaches later, and the strategy class each command passes
 * decides how long it stays queued.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import com.alexvasilkov.gestures.animation.ViewPosition;
import com.welravia.mainapp.core.view.holders.AttachmentItem;
import com.welravia.mainapp.requests.model.RepairRequest;

import java.util.List;
import java.util.Set;

// Each call is wrapped in a command that is queued before it reaches the attached views
// and marked as applied once they have all received it.
public class RequestListViewState extends MvpViewState<RequestListView> implements RequestListView {

    /**
     * Snapshot of one showEmptyListView call; the final fields keep the title, subtitle and count
     * given at call time, so a later replay shows those values.
     */
    public class ShowEmptyListViewCommand extends ViewCommand<RequestListView> {
        public final String title;
        public final String subtitle;
        public final int    count;


        ShowEmptyListViewCommand(String title, String subtitle, int count) {
            // The tag equals the interface method this command replays. List and state commands
            // such as this one pass AddToEndSingleStrategy, while showStaffMessage and the open… calls pass
            // OneExecutionStateStrategy. A new command should follow the same split.
            super("showEmptyListView", AddToEndSingleStrategy.class);
            this.title    = title;
            this.subtitle = subtitle;
            this.count    = count;
        }


        /**
         * Takes a single view, so a queued call replays on just that view rather than on the whole
         * of mViews as showEmptyListView does.
         */
        @Override
        public void apply(RequestListView mvpView) {
            mvpView.showEmptyListView(this.title, this.subtitle, this.count);
        }
    }

    @Override
    public void showEmptyListView(String title,
                                  String subtitle,
                                  int    count
                                 ) {
        // The command goes to mViewCommands.beforeApply before the views are checked, so it is recorded even when no
        // view is attached.
        ShowEmptyListViewCommand command = new ShowEmptyListViewCommand(title, subtitle, count);
        mViewCommands.beforeApply(command);

        // Read into a local only for the null and empty check; the loop then reads this.mViews
        // again.
        Set<RequestListView> set = this.mViews;
        // With a null or empty set the method returns before mViewCommands.afterApply, so mViewCommands.afterApply never runs for this
        // command.
        if (set == null || set.isEmpty()) {
            return;
        }

        // Views receive the same arguments in the set's iteration order; an exception thrown by
        // one view ends the loop and afterApply is not reached.
        for(RequestListView requestListView : this.mViews) {
            requestListView.showEmptyListView(title, subtitle, count);
        }
        // Reached only once every view in a non-empty set has been called.
        mViewCommands.afterApply(command);
    }


    /**
     * Uses the OneExecutionStateStrategy class, like the open… commands, not the one used by the list commands.
     */
    public class ShowStaffMessageCommand extends ViewCommand<RequestListView> {
        /**
         * Read back by apply, which is how a message sent while no view was attached reaches a
         * view later.
         */
        public final String message;


        ShowStaffMessageCommand(String message) {
            super("showStaffMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }


        @Override
        public void apply(RequestListView mvpView) {
            mvpView.showStaffMessage(this.message);
        }
    }

    @Override
    public void showStaffMessage(String message) {
        // Follows the same order as showEmptyListView: mViewCommands.beforeApply first, the early return on no views,
        // then mViewCommands.afterApply after the loop.
        ShowStaffMessageCommand command = new ShowStaffMessageCommand(message);
        mViewCommands.beforeApply(command);

        Set<RequestListView> set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }

        for(RequestListView requestListView : this.mViews) {
            requestListView.showStaffMessage(message);
        }
        mViewCommands.afterApply(command);
    }


    /**
     * The constructor keeps the reference passed to showData, not a copy, so changes made to that
     * list afterwards also show when the command is replayed.
     */
    public class ShowDataCommand extends ViewCommand<RequestListView> {
        public final List<RepairRequest> items;


        ShowDataCommand(List<RepairRequest> items) {
            // Under AddToEndSingleStrategy the queue keeps only the latest command with this tag:
            // showData(a) then showData(b) with no view attached leaves only b to replay.
            super("showData", AddToEndSingleStrategy.class);
            this.items = items;
        }


        @Override
        public void apply(RequestListView mvpView) {
            mvpView.showData(this.items);
        }
    }

    @Override
    public void showData(List<RepairRequest> items) {
        ShowDataCommand command = new ShowDataCommand(items);
        mViewCommands.beforeApply(command);

        Set<RequestListView> set = this.mViews;
        // Here the command stays queued but unmarked, so data sent before any view attaches is
        // kept for replay.
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.mViews) {
            requestListView.showData(items);
        }

        mViewCommands.afterApply(command);
    }


    /**
     * Carries the ViewPosition given as source together with the attachment list; both go to the
     * view unchanged.
     */
    public class OpenAttachmentsCommand extends ViewCommand<RequestListView> {
        public final ViewPosition         source;
        public final List<AttachmentItem> attachments;


        OpenAttachmentsCommand(ViewPosition source, List<AttachmentItem> attachments) {
            // With OneExecutionStateStrategy, once applied, the command is not run again when a
            // view reattaches, unlike the AddToEndSingle list commands.
            super("openAttachments", OneExecutionStateStrategy.class);
            this.source      = source;
            this.attachments = attachments;
        }


        @Override
        public void apply(RequestListView mvpView) {
            mvpView.openAttachments(this.source, this.attachments);
        }
    }

    /**
     * Neither argument is checked for null here or in the command; whatever is passed reaches
     * every attached view.
     */
    @Override
    public void openAttachments(ViewPosition source, List<AttachmentItem> attachments) {
        OpenAttachmentsCommand command = new OpenAttachmentsCommand(source, attachments);
        mViewCommands.beforeApply(command);

        Set<RequestListView> set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.mViews) {
            requestListView.openAttachments(source, attachments);
        }

        mViewCommands.afterApply(command);
    }


    /**
     * The count is a primitive copied at call time, so showRepairRequestsCount(3) replays 3
     * whatever happens afterwards.
     */
    public class ShowRepairRequestsCountCommand extends ViewCommand<RequestListView> {
        public final int count;


        ShowRepairRequestsCountCommand(int count) {
            // As with showData, a newer count replaces a queued one: 5 then 7 sent before a view
            // attaches leaves only 7.
            super("showRepairRequestsCount", AddToEndSingleStrategy.class);
            this.count = count;
        }


        @Override
        public void apply(RequestListView mvpView) {
            mvpView.showRepairRequestsCount(this.count);
        }
    }

    @Override
    public void showRepairRequestsCount(int count) {
        ShowRepairRequestsCountCommand command = new ShowRepairRequestsCountCommand(count);
        mViewCommands.beforeApply(command);

        Set<RequestListView> set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.mViews) {
            requestListView.showRepairRequestsCount(count);
        }

        mViewCommands.afterApply(command);
    }


    /**
     * Passes newRequest through as given; what true or false means is left to the view's
     * openNewRepairRequest.
     */
    public class OpenNewRepairRequestCommand extends ViewCommand<RequestListView> {
        public final boolean newRequest;


        OpenNewRepairRequestCommand(boolean newRequest) {
            // Navigation is one-off: after it is applied the queue does not run it again on a
            // later attach.
            super("openNewRepairRequest", OneExecutionStateStrategy.class);
            this.newRequest = newRequest;
        }


        @Override
        public void apply(RequestListView mvpView) {
            mvpView.openNewRepairRequest(this.newRequest);
        }
    }

    @Override
    public void openNewRepairRequest(boolean newRequest) {
        OpenNewRepairRequestCommand command = new OpenNewRepairRequestCommand(newRequest);
        mViewCommands.beforeApply(command);

        Set<RequestListView> set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.mViews) {
            requestListView.openNewRepairRequest(newRequest);
        }

        mViewCommands.afterApply(command);
    }


    /**
     * updateNetworkState, like showEmptyListView, is declared in an interface RequestListView
     * inherits rather than in RequestListView itself.
     */
    public class UpdateNetworkStateCommand extends ViewCommand<RequestListView> {
        public final boolean enabled;


        /**
         * Like the other state commands, it uses AddToEndSingleStrategy.
         */
        UpdateNetworkStateCommand(boolean enabled) {
            // Example: enabled false then true before any view attaches leaves only the true
            // command queued.
            super("updateNetworkState", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }


        @Override
        public void apply(RequestListView mvpView) {
            mvpView.updateNetworkState(this.enabled);
        }
    }

    @Override
    public void updateNetworkState(boolean enabled) {
        UpdateNetworkStateCommand command = new UpdateNetworkStateCommand(enabled);
        mViewCommands.beforeApply(command);

        Set<RequestListView> set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.mViews) {
            requestListView.updateNetworkState(enabled);
        }

        mViewCommands.afterApply(command);
    }


    /**
     * requestId is stored as given; a null or empty id is not checked here or in
     * openRequestDetails.
     */
    public class OpenRequestDetailsCommand extends ViewCommand<RequestListView> {
        public final String requestId;


        OpenRequestDetailsCommand(String requestId) {
            super("openRequestDetails", OneExecutionStateStrategy.class);
            this.requestId = requestId;
        }


        @Override
        public void apply(RequestListView mvpView) {
            mvpView.openRequestDetails(this.requestId);
        }
    }

    @Override
    public void openRequestDetails(String requestId) {
        OpenRequestDetailsCommand command = new OpenRequestDetailsCommand(requestId);
        mViewCommands.beforeApply(command);

        Set<RequestListView> set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }

        for(RequestListView requestListView : this.mViews) {
            requestListView.openRequestDetails(requestId);
        }
        mViewCommands.afterApply(command);
    }


    /**
     * Same shape as OpenRequestDetailsCommand but with its own tag, so the two navigations stay
     * separate commands in the queue.
     */
    public class OpenRequestActivityLogCommand extends ViewCommand<RequestListView> {
        public final String requestId;


        OpenRequestActivityLogCommand(String requestId) {
            super("openRequestActivityLog", OneExecutionStateStrategy.class);
            this.requestId = requestId;
        }


        @Override
        public void apply(RequestListView mvpView) {
            mvpView.openRequestActivityLog(this.requestId);
        }
    }

    @Override
    public void openRequestActivityLog(String requestId) {
        OpenRequestActivityLogCommand command = new OpenRequestActivityLogCommand(requestId);
        mViewCommands.beforeApply(command);

        Set<RequestListView> set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.mViews) {
            requestListView.openRequestActivityLog(requestId);
        }

        mViewCommands.afterApply(command);
    }


    /**
     * Keeps the button's visibility as a state command, so the latest value is applied to each
     * view that attaches later.
     */
    public class ShowNewRequestButtonCommand extends ViewCommand<RequestListView> {
        public final boolean visible;


        ShowNewRequestButtonCommand(boolean visible) {
            super("showNewRequestButton", AddToEndSingleStrategy.class);
            this.visible = visible;
        }


        @Override
        public void apply(RequestListView mvpView) {
            mvpView.showNewRequestButton(this.visible);
        }
    }

    /**
     * Last of the ten forwarding methods. All of them share the same order: queue, early return,
     * loop, mark applied. Changing that order means changing each of them.
     */
    @Override
    public void showNewRequestButton(boolean visible) {
        ShowNewRequestButtonCommand command = new ShowNewRequestButtonCommand(visible);
        mViewCommands.beforeApply(command);

        Set<RequestListView> set = this.mViews;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.mViews) {
            requestListView.showNewRequestButton(visible);
        }

        mViewCommands.afterApply(command);
    }
}
