/*
 * Sits between CalendarEventDetailsPresenter and the attached views. Each call is wrapped in a
 * command, applied to every view attached now, and queued so a view that attaches later is brought
 * up to date. Every command uses AddToEndSingleStrategy, so the queue keeps only the latest
 * command of each kind. A re-attached view therefore gets each value once, the most recent, in the
 * order they were last set.
 */
package com.welravia.mainapp.calendar.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import android.graphics.drawable.Drawable;
import com.welravia.mainapp.calendar.model.CalendarEvent;
import com.welravia.mainapp.calendar.model.RSVPStatus;

/**
 * View state of the event details screen: replays the shown event onto a re-attached view.
 */
public class CalendarEventDetailsViewState extends MvpViewState<CalendarEventDetailsView> implements CalendarEventDetailsView {

    /**
     * Every method follows the same steps: beforeApply lets the strategy update the queue, the
     * command runs on each attached view, then afterApply.
     */
    @Override
    public void setCategory(String category) {
        SetCategoryCommand command = new SetCategoryCommand(category);
        // With AddToEndSingleStrategy this drops any earlier SetCategoryCommand and appends this
        // one at the end.
        mViewCommands.beforeApply(command);
        // With no view attached the loop does nothing, and the queued command waits for the next
        // attach.
        for (CalendarEventDetailsView view : mViews) {
            command.apply(view);
        }
        // This strategy's afterApply leaves the command queued for later replay.
        mViewCommands.afterApply(command);
    }

    /**
     * Only the latest visibility and answer pair survives in the queue.
     */
    @Override
    public void setVisitationSelection(boolean visible, RSVPStatus status) {
        SetVisitationSelectionCommand command = new SetVisitationSelectionCommand(visible, status);
        mViewCommands.beforeApply(command);
        for (CalendarEventDetailsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replays the last combined date text the presenter built.
     */
    @Override
    public void setDate(String dateString) {
        SetDateCommand command = new SetDateCommand(dateString);
        mViewCommands.beforeApply(command);
        for (CalendarEventDetailsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * An empty description is queued and replayed like any other.
     */
    @Override
    public void setDescription(String description) {
        SetDescriptionCommand command = new SetDescriptionCommand(description);
        mViewCommands.beforeApply(command);
        for (CalendarEventDetailsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The command holds the Drawable itself, so a replay hands the same instance to the new view.
     */
    @Override
    public void setCategoryIcon(Drawable icon) {
        SetCategoryIconCommand command = new SetCategoryIconCommand(icon);
        mViewCommands.beforeApply(command);
        for (CalendarEventDetailsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * color is a resolved color int, not a resource id.
     */
    @Override
    public void setEventTypeColor(int color) {
        SetEventTypeColorCommand command = new SetEventTypeColorCommand(color);
        mViewCommands.beforeApply(command);
        for (CalendarEventDetailsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * ShowEventCommand keeps a reference to the event. setRsvpStatus changes that object's first
     * occurrence in place, so a replay passes the event with its current answer.
     */
    @Override
    public void showEvent(CalendarEvent event) {
        ShowEventCommand command = new ShowEventCommand(event);
        mViewCommands.beforeApply(command);
        for (CalendarEventDetailsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replays the latest title; the presenter passes an empty string for a missing title.
     */
    @Override
    public void setActivityTitle(String title) {
        SetActivityTitleCommand command = new SetActivityTitleCommand(title);
        mViewCommands.beforeApply(command);
        for (CalendarEventDetailsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queued only when the presenter made the call, that is, for a restricted occupant.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        SetReadOnlyCommand command = new SetReadOnlyCommand(readOnly);
        mViewCommands.beforeApply(command);
        for (CalendarEventDetailsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each command class stores the arguments of one call and repeats that call in apply. The name
     * given to super is the command's tag.
     */
    private static class SetCategoryCommand extends ViewCommand<CalendarEventDetailsView> {
        private final String category;

        SetCategoryCommand(String category) {
            super("setCategory", AddToEndSingleStrategy.class);
            this.category = category;
        }

        @Override
        public void apply(CalendarEventDetailsView view) {
            view.setCategory(category);
        }
    }

    /**
     * Both arguments travel together, so a replay restores visibility and answer as one pair.
     */
    private static class SetVisitationSelectionCommand extends ViewCommand<CalendarEventDetailsView> {
        private final boolean visible;
        private final RSVPStatus status;

        SetVisitationSelectionCommand(boolean visible, RSVPStatus status) {
            super("setVisitationSelection", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.status = status;
        }

        @Override
        public void apply(CalendarEventDetailsView view) {
            view.setVisitationSelection(visible, status);
        }
    }

    /**
     * Holds the final date text, so no formatting is repeated on replay.
     */
    private static class SetDateCommand extends ViewCommand<CalendarEventDetailsView> {
        private final String dateString;

        SetDateCommand(String dateString) {
            super("setDate", AddToEndSingleStrategy.class);
            this.dateString = dateString;
        }

        @Override
        public void apply(CalendarEventDetailsView view) {
            view.setDate(dateString);
        }
    }

    private static class SetDescriptionCommand extends ViewCommand<CalendarEventDetailsView> {
        private final String description;

        SetDescriptionCommand(String description) {
            super("setDescription", AddToEndSingleStrategy.class);
            this.description = description;
        }

        @Override
        public void apply(CalendarEventDetailsView view) {
            view.setDescription(description);
        }
    }

    /**
     * Replays whatever drawable was last resolved, the default one included.
     */
    private static class SetCategoryIconCommand extends ViewCommand<CalendarEventDetailsView> {
        private final Drawable icon;

        SetCategoryIconCommand(Drawable icon) {
            super("setCategoryIcon", AddToEndSingleStrategy.class);
            this.icon = icon;
        }

        @Override
        public void apply(CalendarEventDetailsView view) {
            view.setCategoryIcon(icon);
        }
    }

    /**
     * The int is replayed unchanged.
     */
    private static class SetEventTypeColorCommand extends ViewCommand<CalendarEventDetailsView> {
        private final int color;

        SetEventTypeColorCommand(int color) {
            super("setEventTypeColor", AddToEndSingleStrategy.class);
            this.color = color;
        }

        @Override
        public void apply(CalendarEventDetailsView view) {
            view.setEventTypeColor(color);
        }
    }

    /**
     * The event is held as passed, not copied.
     */
    private static class ShowEventCommand extends ViewCommand<CalendarEventDetailsView> {
        private final CalendarEvent event;

        ShowEventCommand(CalendarEvent event) {
            super("showEvent", AddToEndSingleStrategy.class);
            this.event = event;
        }

        @Override
        public void apply(CalendarEventDetailsView view) {
            view.showEvent(event);
        }
    }

    /**
     * Holds the text for the activity's title bar.
     */
    private static class SetActivityTitleCommand extends ViewCommand<CalendarEventDetailsView> {
        private final String title;

        SetActivityTitleCommand(String title) {
            super("setActivityTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(CalendarEventDetailsView view) {
            view.setActivityTitle(title);
        }
    }

    /**
     * Holds readOnly exactly as the presenter passed it.
     */
    private static class SetReadOnlyCommand extends ViewCommand<CalendarEventDetailsView> {
        private final boolean readOnly;

        SetReadOnlyCommand(boolean readOnly) {
            super("setReadOnly", AddToEndSingleStrategy.class);
            this.readOnly = readOnly;
        }

        @Override
        public void apply(CalendarEventDetailsView view) {
            view.setReadOnly(readOnly);
        }
    }

}
