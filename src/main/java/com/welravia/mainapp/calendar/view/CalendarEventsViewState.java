/*
 * Records what the presenter tells the calendar screen so that a view attached later, or again
 * after recreation, gets the same picture. Every method wraps its arguments in a command, lets
 * mViewCommands apply the command's strategy in beforeApply, runs the command on each attached
 * view, then calls afterApply. Commands built with AddToEndSingleStrategy stay queued and are
 * replayed on re-attach, and a new one drops the earlier one of its kind. Commands built with
 * OneExecutionStateStrategy act only once. The agenda, months, title, toggle state, categories,
 * empty state and selected day persist; scrolling, the toggle animation and opening an event do
 * not.
 */
package com.welravia.mainapp.calendar.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import android.util.SparseArray;
import com.welravia.mainapp.calendar.model.CalendarCategory;
import com.welravia.mainapp.calendar.model.CalendarEvent;
import com.welravia.mainapp.core.view.holders.ListItem;
import java.util.List;

/**
 * View state of the calendar screen: replays the agenda, months, title, categories and selection onto a re-attached view; scrolls and opening details run once.
 */
public class CalendarEventsViewState extends MvpViewState<CalendarEventsView> implements CalendarEventsView {

    /**
     * One-shot: replaying it on re-attach would jump the list back to an old position, so the
     * strategy drops it once it has run.
     */
    @Override
    public void postScrollToPosition(int position) {
        PostScrollToPositionCommand command = new PostScrollToPositionCommand(position);
        // beforeApply runs the strategy first, so a persistent command is already queued, and any
        // older command of its kind is already gone, by the time the views receive it.
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        // afterApply lets the strategy finish; for OneExecutionStateStrategy this removes the
        // command again, so nothing is left to replay.
        mViewCommands.afterApply(command);
    }

    /**
     * Animated variant of the scroll, equally one-shot, so a re-attached view neither animates nor
     * jumps to this position.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        SmoothScrollToPositionCommand command = new SmoothScrollToPositionCommand(position);
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Persistent: only the last selected day is kept, so calling it with day A and then day B
     * replays just B to a re-attached view.
     */
    @Override
    public void setSelectedDay2(long day) {
        SetSelectedDay2Command command = new SetSelectedDay2Command(day);
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The command keeps the nested SparseArray and the month list by reference, so the replayed
     * call hands the view the same objects; changing them after the call changes what a
     * re-attached view is given.
     */
    @Override
    public void showEventsByMonth(SparseArray<SparseArray<List<CalendarEvent>>> eventsByDate, List<Long> monthsToDisplay) {
        ShowEventsByMonthCommand command = new ShowEventsByMonthCommand(eventsByDate, monthsToDisplay);
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Persistent and independent of showEmptyState: both the last agenda list and the last empty
     * state stay queued, and a re-attached view receives them in the order they were last called.
     */
    @Override
    public void showAgendaItems(List<? extends ListItem<CalendarEvent>> agendaList) {
        ShowAgendaItemsCommand command = new ShowAgendaItemsCommand(agendaList);
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Example: setToolbarTitle("May") followed by setToolbarTitle("June") leaves only the June
     * command, so a recreated view shows June.
     */
    @Override
    public void setToolbarTitle(String title) {
        SetToolbarTitleCommand command = new SetToolbarTitleCommand(title);
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Kept so that the toggle comes back enabled or disabled after recreation, while the animation
     * that flips the layout is not replayed.
     */
    @Override
    public void setToggleEnabled(boolean isEnabled) {
        SetToggleEnabledCommand command = new SetToggleEnabledCommand(isEnabled);
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * One-shot: the animation runs on the views attached now and is not repeated on re-attach.
     */
    @Override
    public void animateAgendaToggle(boolean showBigCalendar) {
        AnimateAgendaToggleCommand command = new AnimateAgendaToggleCommand(showBigCalendar);
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Persistent; like the other list arguments, the category list is held by reference.
     */
    @Override
    public void setCategories(List<CalendarCategory> categories) {
        SetCategoriesCommand command = new SetCategoriesCommand(categories);
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showEmptyState(String title, String description, int stateImage) {
        ShowEmptyStateCommand command = new ShowEmptyStateCommand(title, description, stateImage);
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Opens the details of one occurrence. It is one-shot, so recreating the screen does not open
     * the same details again. Either id may be null and is passed on unchanged.
     */
    @Override
    public void showMessage(String eventId, String occurrenceId) {
        ShowMessageCommand command = new ShowMessageCommand(eventId, occurrenceId);
        mViewCommands.beforeApply(command);
        for (CalendarEventsView view : mViews) {
            command.apply(view);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each command class passes a name and a strategy class to its constructor, and its apply
     * repeats the original call on one view with the stored arguments. The strategy class alone
     * decides whether the command survives for replay.
     */
    private static class PostScrollToPositionCommand extends ViewCommand<CalendarEventsView> {
        private final int position;

        PostScrollToPositionCommand(int position) {
            super("postScrollToPosition", OneExecutionStateStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.postScrollToPosition(position);
        }
    }

    private static class SmoothScrollToPositionCommand extends ViewCommand<CalendarEventsView> {
        private final int position;

        SmoothScrollToPositionCommand(int position) {
            super("smoothScrollToPosition", OneExecutionStateStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.smoothScrollToPosition(position);
        }
    }

    private static class SetSelectedDay2Command extends ViewCommand<CalendarEventsView> {
        private final long day;

        SetSelectedDay2Command(long day) {
            super("setSelectedDay2", AddToEndSingleStrategy.class);
            this.day = day;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.setSelectedDay2(day);
        }
    }

    /**
     * Holds both arguments so that the replay passes the exact pair from the latest call; a later
     * showEventsByMonth replaces the whole pair, not one half.
     */
    private static class ShowEventsByMonthCommand extends ViewCommand<CalendarEventsView> {
        private final SparseArray<SparseArray<List<CalendarEvent>>> eventsByDate;
        private final List<Long> monthsToDisplay;

        ShowEventsByMonthCommand(SparseArray<SparseArray<List<CalendarEvent>>> eventsByDate, List<Long> monthsToDisplay) {
            super("showEventsByMonth", AddToEndSingleStrategy.class);
            this.eventsByDate = eventsByDate;
            this.monthsToDisplay = monthsToDisplay;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.showEventsByMonth(eventsByDate, monthsToDisplay);
        }
    }

    /**
     * The list keeps its wildcard type so the command can store whatever ListItem subtype list the
     * presenter passed.
     */
    private static class ShowAgendaItemsCommand extends ViewCommand<CalendarEventsView> {
        private final List<? extends ListItem<CalendarEvent>> agendaList;

        ShowAgendaItemsCommand(List<? extends ListItem<CalendarEvent>> agendaList) {
            super("showAgendaItems", AddToEndSingleStrategy.class);
            this.agendaList = agendaList;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.showAgendaItems(agendaList);
        }
    }

    private static class SetToolbarTitleCommand extends ViewCommand<CalendarEventsView> {
        private final String title;

        SetToolbarTitleCommand(String title) {
            super("setToolbarTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.setToolbarTitle(title);
        }
    }

    private static class SetToggleEnabledCommand extends ViewCommand<CalendarEventsView> {
        private final boolean isEnabled;

        SetToggleEnabledCommand(boolean isEnabled) {
            super("setToggleEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.setToggleEnabled(isEnabled);
        }
    }

    private static class AnimateAgendaToggleCommand extends ViewCommand<CalendarEventsView> {
        private final boolean showBigCalendar;

        AnimateAgendaToggleCommand(boolean showBigCalendar) {
            super("animateAgendaToggle", OneExecutionStateStrategy.class);
            this.showBigCalendar = showBigCalendar;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.animateAgendaToggle(showBigCalendar);
        }
    }

    private static class SetCategoriesCommand extends ViewCommand<CalendarEventsView> {
        private final List<CalendarCategory> categories;

        SetCategoriesCommand(List<CalendarCategory> categories) {
            super("setCategories", AddToEndSingleStrategy.class);
            this.categories = categories;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.setCategories(categories);
        }
    }

    private static class ShowEmptyStateCommand extends ViewCommand<CalendarEventsView> {
        private final String title;
        private final String description;
        private final int stateImage;

        ShowEmptyStateCommand(String title, String description, int stateImage) {
            super("showEmptyState", AddToEndSingleStrategy.class);
            this.title = title;
            this.description = description;
            this.stateImage = stateImage;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.showEmptyState(title, description, stateImage);
        }
    }

    /**
     * OneExecutionStateStrategy here keeps the details screen from reopening each time a view
     * re-attaches.
     */
    private static class ShowMessageCommand extends ViewCommand<CalendarEventsView> {
        private final String eventId;
        private final String occurrenceId;

        ShowMessageCommand(String eventId, String occurrenceId) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.eventId = eventId;
            this.occurrenceId = occurrenceId;
        }

        @Override
        public void apply(CalendarEventsView view) {
            view.showMessage(eventId, occurrenceId);
        }
    }

}
