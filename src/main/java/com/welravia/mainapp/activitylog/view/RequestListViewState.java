package com.welravia.mainapp.activitylog.view;

import com.alexvasilkov.gestures.e.b;
import com.welravia.mainapp.core.view.holders.AttachmentItem;
import com.welravia.mainapp.requests.model.RepairRequest;

import java.util.List;
import java.util.Set;

// Each call is wrapped in a command that is queued before it reaches the attached views
// and marked as applied once they have all received it.
public class RequestListViewState extends e.a.a.l.a<RequestListView> implements RequestListView {

    /**
     * Replays showEmptyListView onto one view with the title, subtitle and count captured when the
     * call was made.
     */
    public class ShowEmptyListViewCommand extends e.a.a.l.b<RequestListView> {
        public final String title;
        public final String subtitle;
        public final int    count;


        ShowEmptyListViewCommand(String title, String subtitle, int count) {
            // The tag equals the interface method this command replays. List and state commands
            // such as this one pass e.a.a.l.d.a, while showStaffMessage and the open… calls pass
            // e.a.a.l.d.b. A new command should follow the same split.
            super("showEmptyListView", e.a.a.l.d.a.class);
            this.title    = title;
            this.subtitle = subtitle;
            this.count    = count;
        }


        @Override
        public void a(RequestListView mvpView) {
            mvpView.showEmptyListView(this.title, this.subtitle, this.count);
        }
    }

    @Override
    public void showEmptyListView(String title,
                                  String subtitle,
                                  int    count
                                 ) {
        // The command goes to f.b before the views are checked, so it is recorded even when no
        // view is attached.
        ShowEmptyListViewCommand command = new ShowEmptyListViewCommand(title, subtitle, count);
        f.b(command);

        Set<RequestListView> set = this.g;
        // With a null or empty set the method returns before f.a, so f.a never runs for this
        // command.
        if (set == null || set.isEmpty()) {
            return;
        }

        for(RequestListView requestListView : this.g) {
            requestListView.showEmptyListView(title, subtitle, count);
        }
        // Reached only after every view in the set has received the call directly.
        f.a(command);
    }


    /**
     * Uses the e.a.a.l.d.b class, like the open… commands, not the one used by the list commands.
     */
    public class ShowStaffMessageCommand extends e.a.a.l.b<RequestListView> {
        public final String message;


        ShowStaffMessageCommand(String message) {
            super("showStaffMessage", e.a.a.l.d.b.class);
            this.message = message;
        }


        @Override
        public void a(RequestListView mvpView) {
            mvpView.showStaffMessage(this.message);
        }
    }

    @Override
    public void showStaffMessage(String message) {
        // Follows the same order as showEmptyListView: f.b first, the early return on no views,
        // then f.a after the loop.
        ShowStaffMessageCommand command = new ShowStaffMessageCommand(message);
        f.b(command);

        Set<RequestListView> set = this.g;
        if (set == null || set.isEmpty()) {
            return;
        }

        for(RequestListView requestListView : this.g) {
            requestListView.showStaffMessage(message);
        }
        f.a(command);
    }


    public class ShowDataCommand extends e.a.a.l.b<RequestListView> {
        public final List<RepairRequest> items;


        /**
         * Keeps the caller's list reference with no copy, so changes made to that list later are
         * visible when the command is replayed.
         */
        ShowDataCommand(List<RepairRequest> items) {
            super("showData", e.a.a.l.d.a.class);
            this.items = items;
        }


        @Override
        public void a(RequestListView mvpView) {
            mvpView.showData(this.items);
        }
    }

    @Override
    public void showData(List<RepairRequest> items) {
        ShowDataCommand command = new ShowDataCommand(items);
        f.b(command);

        Set<RequestListView> set = this.g;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.g) {
            requestListView.showData(items);
        }

        f.a(command);
    }


    public class OpenAttachmentsCommand extends e.a.a.l.b<RequestListView> {
        public final b         source;
        public final List<AttachmentItem> attachments;


        /**
         * Both the source and the attachments list are kept as given, so later changes to the list
         * show on replay.
         */
        OpenAttachmentsCommand(b source, List<AttachmentItem> attachments) {
            super("openAttachments", e.a.a.l.d.b.class);
            this.source      = source;
            this.attachments = attachments;
        }


        @Override
        public void a(RequestListView mvpView) {
            mvpView.openAttachments(this.source, this.attachments);
        }
    }

    @Override
    public void openAttachments(b source, List<AttachmentItem> attachments) {
        OpenAttachmentsCommand command = new OpenAttachmentsCommand(source, attachments);
        f.b(command);

        Set<RequestListView> set = this.g;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.g) {
            requestListView.openAttachments(source, attachments);
        }

        f.a(command);
    }


    public class ShowRepairRequestsCountCommand extends e.a.a.l.b<RequestListView> {
        public final int count;


        /**
         * The count is stored as given, with no range check. Zero and negative values reach the
         * views unchanged.
         */
        ShowRepairRequestsCountCommand(int count) {
            super("showRepairRequestsCount", e.a.a.l.d.a.class);
            this.count = count;
        }


        @Override
        public void a(RequestListView mvpView) {
            mvpView.showRepairRequestsCount(this.count);
        }
    }

    @Override
    public void showRepairRequestsCount(int count) {
        ShowRepairRequestsCountCommand command = new ShowRepairRequestsCountCommand(count);
        f.b(command);

        Set<RequestListView> set = this.g;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.g) {
            requestListView.showRepairRequestsCount(count);
        }

        f.a(command);
    }


    public class OpenNewRepairRequestCommand extends e.a.a.l.b<RequestListView> {
        public final boolean newRequest;


        /**
         * The flag is forwarded to the views as-is.
         */
        OpenNewRepairRequestCommand(boolean newRequest) {
            super("openNewRepairRequest", e.a.a.l.d.b.class);
            this.newRequest = newRequest;
        }


        @Override
        public void a(RequestListView mvpView) {
            mvpView.openNewRepairRequest(this.newRequest);
        }
    }

    @Override
    public void openNewRepairRequest(boolean newRequest) {
        OpenNewRepairRequestCommand command = new OpenNewRepairRequestCommand(newRequest);
        f.b(command);

        Set<RequestListView> set = this.g;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.g) {
            requestListView.openNewRepairRequest(newRequest);
        }

        f.a(command);
    }


    public class UpdateNetworkStateCommand extends e.a.a.l.b<RequestListView> {
        public final boolean enabled;


        /**
         * Like the other state commands, it uses e.a.a.l.d.a.
         */
        UpdateNetworkStateCommand(boolean enabled) {
            super("updateNetworkState", e.a.a.l.d.a.class);
            this.enabled = enabled;
        }


        @Override
        public void a(RequestListView mvpView) {
            mvpView.updateNetworkState(this.enabled);
        }
    }

    @Override
    public void updateNetworkState(boolean enabled) {
        UpdateNetworkStateCommand command = new UpdateNetworkStateCommand(enabled);
        f.b(command);

        Set<RequestListView> set = this.g;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.g) {
            requestListView.updateNetworkState(enabled);
        }

        f.a(command);
    }


    public class OpenRequestDetailsCommand extends e.a.a.l.b<RequestListView> {
        public final String requestId;


        /**
         * A null requestId is stored and replayed without any check.
         */
        OpenRequestDetailsCommand(String requestId) {
            super("openRequestDetails", e.a.a.l.d.b.class);
            this.requestId = requestId;
        }


        @Override
        public void a(RequestListView mvpView) {
            mvpView.openRequestDetails(this.requestId);
        }
    }

    @Override
    public void openRequestDetails(String requestId) {
        OpenRequestDetailsCommand command = new OpenRequestDetailsCommand(requestId);
        f.b(command);

        Set<RequestListView> set = this.g;
        if (set == null || set.isEmpty()) {
            return;
        }

        for(RequestListView requestListView : this.g) {
            requestListView.openRequestDetails(requestId);
        }
        f.a(command);
    }


    public class OpenRequestActivityLogCommand extends e.a.a.l.b<RequestListView> {
        public final String requestId;


        /**
         * It has the same tag scheme and null handling as OpenRequestDetailsCommand.
         */
        OpenRequestActivityLogCommand(String requestId) {
            super("openRequestActivityLog", e.a.a.l.d.b.class);
            this.requestId = requestId;
        }


        @Override
        public void a(RequestListView mvpView) {
            mvpView.openRequestActivityLog(this.requestId);
        }
    }

    @Override
    public void openRequestActivityLog(String requestId) {
        OpenRequestActivityLogCommand command = new OpenRequestActivityLogCommand(requestId);
        f.b(command);

        Set<RequestListView> set = this.g;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.g) {
            requestListView.openRequestActivityLog(requestId);
        }

        f.a(command);
    }


    public class ShowNewRequestButtonCommand extends e.a.a.l.b<RequestListView> {
        public final boolean visible;


        /**
         * The flag is stored as given. Hiding and showing the button share this one command type.
         */
        ShowNewRequestButtonCommand(boolean visible) {
            super("showNewRequestButton", e.a.a.l.d.a.class);
            this.visible = visible;
        }


        @Override
        public void a(RequestListView mvpView) {
            mvpView.showNewRequestButton(this.visible);
        }
    }

    @Override
    public void showNewRequestButton(boolean visible) {
        ShowNewRequestButtonCommand command = new ShowNewRequestButtonCommand(visible);
        f.b(command);

        Set<RequestListView> set = this.g;
        if (set == null || set.isEmpty()) {
            return;
        }

        for (RequestListView requestListView : this.g) {
            requestListView.showNewRequestButton(visible);
        }

        f.a(command);
    }
}
