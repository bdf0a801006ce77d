/*
 * Keeps a ViewCommand for each SubcategoryPickerView call so the MVP library can bring a newly
 * attached view up to date, and forwards each call to views already attached. The list and title
 * commands keep only their latest call. Opening the picker and reporting a pick run once on a view
 * and are then dropped. Each command's apply() repeats the original call with the arguments stored
 * in its final fields.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import com.welravia.mainapp.requests.model.RequestCategory2;

import java.util.List;

/**
 * Each method calls mViewCommands.beforeApply, forwards the call to every view in mViews, then calls mViewCommands.afterApply; with mViews null or
 * empty only mViewCommands.beforeApply runs.
 */
public class SubcategoryPickerViewState extends MvpViewState<SubcategoryPickerView> implements SubcategoryPickerView {
    @Override
    public void openSubcategoryPicker(String subCategory) {
        // If no view is attached, this command waits in the queue, opens the picker on the first
        // view that attaches and is then removed.
        OpenSubcategoryPickerCommand command = new OpenSubcategoryPickerCommand(subCategory);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (SubcategoryPickerView view : mViews) {
                view.openSubcategoryPicker(subCategory);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showCategories(List<RequestCategory2> categories) {
        // For example, showCategories(listA) followed by showCategories(listB) leaves only the
        // listB command, so a reattached view never receives listA.
        ShowCategoriesCommand command = new ShowCategoriesCommand(categories);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (SubcategoryPickerView view : mViews) {
                view.showCategories(categories);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showCategoryTitle(String category) {
        // The title is queued under the tag "showTitle", but replay still calls showCategoryTitle.
        ShowCategoryTitleCommand command = new ShowCategoryTitleCommand(category);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (SubcategoryPickerView view : mViews) {
                view.showCategoryTitle(category);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void categoryPicked(String subCategory) {
        // A pick made while no view is attached is held and delivered once to the next view that
        // attaches.
        CategoryPickedCommand command = new CategoryPickedCommand(subCategory);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (SubcategoryPickerView view : mViews) {
                view.categoryPicked(subCategory);
            }
            mViewCommands.afterApply(command);
        }
    }

    public class OpenSubcategoryPickerCommand extends ViewCommand<SubcategoryPickerView> {

        public final String subCategory;

        OpenSubcategoryPickerCommand(String subCategory) {
            // Opening and picking use OneExecutionStateStrategy, while the title and list commands use
            // AddToEndSingleStrategy.
            super("openSubcategoryPicker", OneExecutionStateStrategy.class);
            this.subCategory = subCategory;
        }

        @Override
        public void apply(SubcategoryPickerView view) {
            view.openSubcategoryPicker(subCategory);
        }
    }

    /**
     * Carries the picked subcategory string so categoryPicked can be replayed once.
     */
    public class CategoryPickedCommand extends ViewCommand<SubcategoryPickerView> {

        public final String subCategory;

        CategoryPickedCommand(String subCategory) {
            super("categoryPicked", OneExecutionStateStrategy.class);
            this.subCategory = subCategory;
        }

        @Override
        public void apply(SubcategoryPickerView view) {
            view.categoryPicked(subCategory);
        }
    }

    public class ShowCategoryTitleCommand extends ViewCommand<SubcategoryPickerView> {

        public final String category;

        /**
         * The tag differs from the method name showCategoryTitle, as the list command's tag does.
         */
        ShowCategoryTitleCommand(String category) {
            super("showTitle", AddToEndSingleStrategy.class);
            this.category = category;
        }

        @Override
        public void apply(SubcategoryPickerView view) {
            view.showCategoryTitle(category);
        }
    }

    public class ShowCategoriesCommand extends ViewCommand<SubcategoryPickerView> {

        public final List<RequestCategory2> categories;

        ShowCategoriesCommand(List<RequestCategory2> categories) {
            // The tag is "showData". The list is stored without copying, so later edits to it show
            // when apply() replays the command.
            super("showData", AddToEndSingleStrategy.class);
            this.categories = categories;
        }

        @Override
        public void apply(SubcategoryPickerView view) {
            view.showCategories(categories);
        }
    }
}
