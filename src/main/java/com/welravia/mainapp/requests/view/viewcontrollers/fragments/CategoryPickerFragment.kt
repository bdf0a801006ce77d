/*
 * Lists repair-request categories in a RecyclerView and hands each tap to CategoryPresenter, which
 * answers through the SubcategoryPickerView callbacks. The arguments set by newInstance choose the
 * mode. With a parent name, the adapter runs in subcategory mode, the presenter gets categoryId as
 * the parent to list, and the title is that name. Without one, categoryId only marks the current
 * selection. Results go to hostView: openSubcategoryPicker for a category with children,
 * categoryPicked for a final choice.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.CategoryDetailsView
import com.welravia.mainapp.activitylog.view.SubcategoryPickerView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.requests.model.RequestCategory2
import com.welravia.mainapp.requests.presenter.CategoryPresenter
import com.welravia.mainapp.requests.view.adapters.RepairRequestCategoriesAdapter
import com.welravia.mainapp.requests.view.adapters.RequestChangeListener

/**
 * Picks a repair request's category. Given a parent category's name, it lists that category's
 * subcategories instead. Opened from the form (emergencyCategory), a pick goes back to the form;
 * as the first screen of a new request, a pick opens the form.
 */
class CategoryPickerFragment : BaseFragment<CategoryDetailsView>(), SubcategoryPickerView, RequestChangeListener {

    /**
     * This property is lateinit, so it must be assigned before the first tap or presenter callback
     * reaches onRequestChanged.
     */
    lateinit var presenter: CategoryPresenter

    private val emergencyCategory: Boolean
        get() = arguments?.getBoolean(ARGS_EMERGENCY_CATEGORY) ?: false

    private val categoryId: String?
        get() = arguments?.getString(ARGS_CATEGORY_ID)

    private val parentCategoryName: String?
        get() = arguments?.getString(ARGS_CATEGORY_NAME)

    /**
     * The adapter is lazy so that it reads the arguments only after newInstance has set them;
     * onViewCreated is its first use. Preselection happens only at the top level, because in
     * subcategory mode categoryId is the parent's id, not a choice.
     */
    private val adapter by lazy {
        RepairRequestCategoriesAdapter(this, subcategoryMode = parentCategoryName != null).apply {
            if (parentCategoryName == null) selectedCategoryId = categoryId
        }
    }

    override val viewClass: Class<CategoryDetailsView>
        get() = CategoryDetailsView::class.java

    /**
     * The presenter gets categoryId only in subcategory mode. For example, newInstance(false,
     * "42", "Plumbing") gives it "42", while newInstance(false, "42") gives it null.
     */
    fun createPresenter() = CategoryPresenter(if (parentCategoryName != null) categoryId else null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = this@CategoryPickerFragment.adapter
        }
    }

    override fun onRequestChanged(category: RequestCategory2) = presenter.onCategorySelected(category)

    override fun showCategories(categories: List<RequestCategory2>) {
        adapter.categories = categories
    }

    override fun showCategoryTitle(category: String) {
        // A parent name from the arguments wins over the title the presenter supplies.
        activity?.title = parentCategoryName ?: category
    }

    override fun openSubcategoryPicker(subCategory: String) {
        // The display name is looked up among the categories currently shown. If no id matches, an
        // empty string is passed.
        hostView?.showCategoryDetails(emergencyCategory, subCategory,
            adapter.categories.firstOrNull { it.id == subCategory }?.name ?: "")
    }

    override fun categoryPicked(subCategory: String) {
        // The second argument is the inverse of emergencyCategory, so a picker opened with
        // emergencyCategory true passes false.
        hostView?.showCategorySummary(subCategory, !emergencyCategory)
    }

    companion object {
        private const val ARGS_EMERGENCY_CATEGORY = "args_emergency_category"
        private const val ARGS_CATEGORY_ID = "args_category_id"
        private const val ARGS_CATEGORY_NAME = "args_category_name"

        /**
         * categoryName defaults to null, which gives top-level mode. getString reads a stored null
         * back as null.
         */
        fun newInstance(emergencyCategory: Boolean, categoryId: String?, categoryName: String? = null) =
            CategoryPickerFragment().apply {
                arguments = bundleOf(
                    ARGS_EMERGENCY_CATEGORY to emergencyCategory,
                    ARGS_CATEGORY_ID to categoryId,
                    ARGS_CATEGORY_NAME to categoryName
                )
            }
    }
}
