/*
 * Records each PickerView call as a Moxy command, so the presenter can make the call whether or
 * not a view is attached. Each method passes its command to mViewCommands, calls every attached
 * view, and then lets the command's strategy settle it. With no view attached it returns after
 * queuing, and the queued command is replayed when a view attaches.
 */
package com.welravia.mainapp.profile.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.welravia.mainapp.profile.model.PickerItem;
import java.util.List;

/**
 * Moxy's view state for PickerView: each call becomes a command that is applied to the attached views
 * and replayed to a view that attaches later.
 */
public class PickerViewState extends MvpViewState<PickerView> implements PickerView {
    @Override
    public void setTitle(int title) {
        SetTitleCommand command = new SetTitleCommand(title);
        // beforeApply queues the command by its strategy; AddToEndSingle keeps only the latest
        // setTitle.
        mViewCommands.beforeApply(command);
        // With no view attached, the command stays queued without afterApply and is replayed on
        // the next attach.
        if (mViews == null || mViews.isEmpty()) return;
        for (PickerView view : mViews) view.setTitle(title);
        mViewCommands.afterApply(command);
    }

    public class SetTitleCommand extends ViewCommand<PickerView> {
        public final int title;

        SetTitleCommand(int title) {
            super("setTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(PickerView view) {
            view.setTitle(title);
        }
    }

    @Override
    public void showItems(List<PickerItem> items) {
        ShowItemsCommand command = new ShowItemsCommand(items);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (PickerView view : mViews) view.showItems(items);
        mViewCommands.afterApply(command);
    }

    public class ShowItemsCommand extends ViewCommand<PickerView> {
        public final List<PickerItem> items;

        ShowItemsCommand(List<PickerItem> items) {
            super("showItems", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(PickerView view) {
            view.showItems(items);
        }
    }

    @Override
    public void close() {
        CloseCommand command = new CloseCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (PickerView view : mViews) view.close();
        mViewCommands.afterApply(command);
    }

    public class CloseCommand extends ViewCommand<PickerView> {

        CloseCommand() {
            // OneExecution: afterApply drops the command once it has run, so a view that attaches
            // later is not closed again; if no view was attached, the first view to attach gets it
            // once.
            super("close", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PickerView view) {
            view.close();
        }
    }
}
