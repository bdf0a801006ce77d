/*
 * Second step of creating a posting. The presenter is built from the type id in the fragment's
 * arguments and pushes the category list and screen title. A tapped category goes from the adapter
 * to onCategoryClicked to the presenter, whose navigateToCategory reaches the host activity.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardCategoriesPresenter
import com.welravia.mainapp.bulletinboard.view.adapters.BulletinBoardCategoriesAdapter
import com.welravia.mainapp.bulletinboard.view.adapters.CategoryListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpAppCompatFragment
import com.welravia.mainapp.views.bulletinboard.BulletinBoardCategoriesView

/** Second step of a new posting: pick the category of the chosen type. */
class CategoriesFragment : MvpAppCompatFragment(), BulletinBoardCategoriesView, CategoryListener {

    /** The screen that goes on to the posting editor. */
    interface Host {
        fun openNewPosting(categoryId: String)
    }

    companion object {
        private const val ARG_TYPE_ID = "key_type_id"

        /**
         * The type id travels in the arguments bundle, which the framework keeps across
         * recreation, so getPresenter can read it later.
         */
        fun newInstance(typeId: String) = CategoriesFragment().apply { arguments = bundleOf(ARG_TYPE_ID to typeId) }
    }

    /**
     * Renames the property getter on the JVM. Otherwise it would be getPresenter() and clash with
     * the function below.
     */
    @get:JvmName("boundPresenter")
    lateinit var presenter: BulletinBoardCategoriesPresenter

    /**
     * Each call builds a new presenter for the argument's type id; it never reads the presenter
     * property.
     */
    fun getPresenter() = BulletinBoardCategoriesPresenter(arguments?.getString(ARG_TYPE_ID) ?: "")

    /**
     * Created with this fragment as its CategoryListener and kept for the fragment's whole life,
     * so a recreated view is handed the same adapter again in onViewCreated.
     */
    private val adapter = BulletinBoardCategoriesAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun showCategories(categories: List<BulletinBoardCategory>) {
        adapter.categories = categories
    }

    override fun showTitle(title: String) {
        activity?.title = title
    }

    /**
     * Only forwarded; the presenter decides whether to answer with navigateToCategory.
     */
    override fun onCategoryClicked(bulletinBoardCategory: BulletinBoardCategory) {
        presenter.openCategory(bulletinBoardCategory)
    }

    /**
     * The id reaches the activity only if it implements Host.
     */
    override fun navigateToCategory(categoryId: String) {
        (activity as? Host)?.openNewPosting(categoryId)
    }
}
