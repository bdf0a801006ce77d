/*
 * Moxy view state for the type picker. Each call becomes a command that runs on the views attached
 * now and is recorded in mViewCommands under its strategy, and a view attaching later gets the
 * recorded queue replayed in order. The types list and the title command keep only their latest
 * call, while the query command is dropped after it has run.
 */
package com.welravia.mainapp.frontdesk.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType;
import java.util.List;

/**
 * View state of the type picker: replays the types and the title onto a re-attached view; a pick is told once.
 */
public class FrontDeskInstructionTypesViewState extends MvpViewState<FrontDeskInstructionTypesView> implements FrontDeskInstructionTypesView {

    @Override
    public void showTypes(List<? extends FrontDeskInstructionType> types) {
        ShowTypesCommand command = new ShowTypesCommand(types);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionTypesView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setSelectTypeTitle() {
        SetSelectTypeTitleCommand command = new SetSelectTypeTitleCommand();
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionTypesView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onTypeQueryChanged(String query) {
        OnTypeQueryChangedCommand command = new OnTypeQueryChangedCommand(query);
        mViewCommands.beforeApply(command);
        for (FrontDeskInstructionTypesView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    private static class ShowTypesCommand extends ViewCommand<FrontDeskInstructionTypesView> {
        private final List<? extends FrontDeskInstructionType> types;

        ShowTypesCommand(List<? extends FrontDeskInstructionType> types) {
            super("showTypes", AddToEndSingleStrategy.class);
            this.types = types;
        }

        @Override
        public void apply(FrontDeskInstructionTypesView view) {
            view.showTypes(types);
        }
    }

    /**
     * Argumentless and replace-latest: after one call it remains queued, so every later attaching
     * view receives it again.
     */
    private static class SetSelectTypeTitleCommand extends ViewCommand<FrontDeskInstructionTypesView> {

        SetSelectTypeTitleCommand() {
            super("setSelectTypeTitle", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FrontDeskInstructionTypesView view) {
            view.setSelectTypeTitle();
        }
    }

    /**
     * Run-once: a null query is forwarded as is, and after running on the attached views the
     * command is removed, so a re-attach does not repeat it.
     */
    private static class OnTypeQueryChangedCommand extends ViewCommand<FrontDeskInstructionTypesView> {
        private final String query;

        OnTypeQueryChangedCommand(String query) {
            super("onTypeQueryChanged", OneExecutionStateStrategy.class);
            this.query = query;
        }

        @Override
        public void apply(FrontDeskInstructionTypesView view) {
            view.onTypeQueryChanged(query);
        }
    }

}
