/*
 * Moxy view state for WaiverView. Each public method wraps its call in a command, runs that
 * command on every view in mViews between beforeApply and afterApply, and leaves the queue to the
 * command's strategy. A view that attaches later then receives whatever the queue still holds.
 * Each nested command class keeps its arguments and forwards them unchanged in apply.
 */
package com.welravia.mainapp.core.view.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.welravia.mainapp.core.view.interfaces.WaiverView;

/**
 * View state of the waiver step: replays the shown texts, the waiver control and the submit item onto a re-attached view; a submitted entity is told once.
 */
public class MainViewState extends MvpViewState<WaiverView> implements WaiverView {

    @Override
    public void setActivityTitle(String title) {
        SetActivityTitleCommand command = new SetActivityTitleCommand(title);
        // beforeApply lets the command's strategy update the queue before any view runs the
        // command.
        mViewCommands.beforeApply(command);
        // With no view attached, this loop does nothing and the command waits in the queue for the
        // next attach.
        for (WaiverView view : mViews) {
            command.apply(view);
        }
        // afterApply lets the strategy tidy the queue once every attached view has run the
        // command.
        mViewCommands.afterApply(command);
    }

    @Override
    public void setSubmitVisible(boolean visible) {
        SetSubmitVisibleCommand command = new SetSubmitVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        for (WaiverView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showTitle(String title) {
        ShowTitleCommand command = new ShowTitleCommand(title);
        // AddToEndSingleStrategy drops an earlier command with the same tag, so showTitle("A")
        // followed by showTitle("B") keeps only the second for replay.
        mViewCommands.beforeApply(command);
        for (WaiverView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showWaiverText(String text) {
        ShowWaiverTextCommand command = new ShowWaiverTextCommand(text);
        mViewCommands.beforeApply(command);
        for (WaiverView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onEntityChosen(String entityId) {
        // Unlike the other commands, this one leaves the queue once it has run, so a recreated
        // view is not told the same entity again.
        OnEntityChosenCommand command = new OnEntityChosenCommand(entityId);
        mViewCommands.beforeApply(command);
        for (WaiverView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showEditText() {
        ShowEditTextCommand command = new ShowEditTextCommand();
        mViewCommands.beforeApply(command);
        for (WaiverView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setupListeners() {
        SetupListenersCommand command = new SetupListenersCommand();
        mViewCommands.beforeApply(command);
        for (WaiverView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    private static class SetActivityTitleCommand extends ViewCommand<WaiverView> {
        private final String title;

        SetActivityTitleCommand(String title) {
            // The tag names the command in the queue, and commands with the same tag replace each
            // other under AddToEndSingleStrategy.
            super("setActivityTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(WaiverView view) {
            view.setActivityTitle(title);
        }
    }

    private static class SetSubmitVisibleCommand extends ViewCommand<WaiverView> {
        private final boolean visible;

        SetSubmitVisibleCommand(boolean visible) {
            // Only the latest visibility survives in the queue, so a re-attached view shows the
            // submit item as it was last set.
            super("setSubmitVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(WaiverView view) {
            view.setSubmitVisible(visible);
        }
    }

    private static class ShowTitleCommand extends ViewCommand<WaiverView> {
        private final String title;

        ShowTitleCommand(String title) {
            super("showTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(WaiverView view) {
            view.showTitle(title);
        }
    }

    private static class ShowWaiverTextCommand extends ViewCommand<WaiverView> {
        private final String text;

        ShowWaiverTextCommand(String text) {
            super("showWaiverText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(WaiverView view) {
            view.showWaiverText(text);
        }
    }

    private static class OnEntityChosenCommand extends ViewCommand<WaiverView> {
        private final String entityId;

        OnEntityChosenCommand(String entityId) {
            // OneExecutionStateStrategy keeps the command only until it has run on a view, so if
            // no view is attached it waits for one.
            super("onEntityChosen", OneExecutionStateStrategy.class);
            this.entityId = entityId;
        }

        @Override
        public void apply(WaiverView view) {
            view.onEntityChosen(entityId);
        }
    }

    private static class ShowEditTextCommand extends ViewCommand<WaiverView> {

        ShowEditTextCommand() {
            // It carries no argument, so a replay simply calls showEditText again on the
            // re-attached view.
            super("showEditText", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(WaiverView view) {
            view.showEditText();
        }
    }

    private static class SetupListenersCommand extends ViewCommand<WaiverView> {

        SetupListenersCommand() {
            // It is replayed like the others, so setupListeners runs again on every view instance
            // that attaches.
            super("setupListeners", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(WaiverView view) {
            view.setupListeners();
        }
    }

}
