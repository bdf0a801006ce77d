package com.welravia.mainapp.activitylog.view;

import com.welravia.mainapp.requests.model.RequestCategory2;

import java.util.List;

/**
 * Each method calls f.b, forwards the call to every view in g, then calls f.a; with g null or
 * empty only f.b runs.
 */
public class SubcategoryPickerViewState extends e.a.a.l.a<SubcategoryPickerView> implements SubcategoryPickerView {
    @Override
    public void openSubcategoryPicker(String subCategory) {
        OpenSubcategoryPickerCommand command = new OpenSubcategoryPickerCommand(subCategory);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (SubcategoryPickerView view : g) {
                view.openSubcategoryPicker(subCategory);
            }
            f.a(command);
        }
    }

    @Override
    public void showCategories(List<RequestCategory2> categories) {
        ShowCategoriesCommand command = new ShowCategoriesCommand(categories);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (SubcategoryPickerView view : g) {
                view.showCategories(categories);
            }
            f.a(command);
        }
    }

    @Override
    public void showCategoryTitle(String category) {
        ShowCategoryTitleCommand command = new ShowCategoryTitleCommand(category);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (SubcategoryPickerView view : g) {
                view.showCategoryTitle(category);
            }
            f.a(command);
        }
    }

    @Override
    public void categoryPicked(String subCategory) {
        CategoryPickedCommand command = new CategoryPickedCommand(subCategory);
        f.b(command);
        if (g != null && !g.isEmpty()) {
            for (SubcategoryPickerView view : g) {
                view.categoryPicked(subCategory);
            }
            f.a(command);
        }
    }

    public class OpenSubcategoryPickerCommand extends e.a.a.l.b<SubcategoryPickerView> {

        public final String subCategory;

        OpenSubcategoryPickerCommand(String subCategory) {
            // Opening and picking use e.a.a.l.d.b, while the title and list commands use
            // e.a.a.l.d.a.
            super("openSubcategoryPicker", e.a.a.l.d.b.class);
            this.subCategory = subCategory;
        }

        @Override
        public void a(SubcategoryPickerView view) {
            view.openSubcategoryPicker(subCategory);
        }
    }

    public class CategoryPickedCommand extends e.a.a.l.b<SubcategoryPickerView> {

        public final String subCategory;

        CategoryPickedCommand(String subCategory) {
            super("categoryPicked", e.a.a.l.d.b.class);
            this.subCategory = subCategory;
        }

        @Override
        public void a(SubcategoryPickerView view) {
            view.categoryPicked(subCategory);
        }
    }

    public class ShowCategoryTitleCommand extends e.a.a.l.b<SubcategoryPickerView> {

        public final String category;

        ShowCategoryTitleCommand(String category) {
            // The tag is "showTitle", not "showCategoryTitle", so a search by method name will not
            // find it.
            super("showTitle", e.a.a.l.d.a.class);
            this.category = category;
        }

        @Override
        public void a(SubcategoryPickerView view) {
            view.showCategoryTitle(category);
        }
    }

    public class ShowCategoriesCommand extends e.a.a.l.b<SubcategoryPickerView> {

        public final List<RequestCategory2> categories;

        ShowCategoriesCommand(List<RequestCategory2> categories) {
            // The tag is "showData". The list is stored without copying, so later edits to it show
            // when a() replays the command.
            super("showData", e.a.a.l.d.a.class);
            this.categories = categories;
        }

        @Override
        public void a(SubcategoryPickerView view) {
            view.showCategories(categories);
        }
    }
}
