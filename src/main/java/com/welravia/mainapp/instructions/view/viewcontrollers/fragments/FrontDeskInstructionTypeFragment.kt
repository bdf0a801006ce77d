/*
 * Shows the front desk instruction types in a RecyclerView and passes the one the user taps to the
 * presenter. The presenter drives the screen back through showTypes and setSelectTypeTitle. The
 * preselected type id travels in the arguments bundle that newInstance builds, and reaches the
 * adapter before the adapter is attached. The presenter is lateinit and must be assigned before a
 * type is tapped, or onTypeSelected throws. Query changes go to the host view, together with a
 * flag saying whether no type was preselected.
 */
package com.welravia.mainapp.instructions.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.forms.views.FrontDeskInstructionViewBase
import com.welravia.mainapp.frontdesk.view.FrontDeskInstructionTypesView
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType
import com.welravia.mainapp.instructions.presenter.FrontDeskInstructionTypesPresenter
import com.welravia.mainapp.instructions.view.adapters.FrontDeskInstructionTypeAdapter
import com.welravia.mainapp.instructions.view.adapters.FrontDeskInstructionTypeListener

class FrontDeskInstructionTypeFragment : BaseFragment<FrontDeskInstructionViewBase>(),
    FrontDeskInstructionTypesView, FrontDeskInstructionTypeListener {

    override val viewClass: Class<FrontDeskInstructionViewBase> = FrontDeskInstructionViewBase::class.java

    lateinit var presenter: FrontDeskInstructionTypesPresenter

    /**
     * The adapter is built with the fragment, not the view, so showTypes can hand it types even
     * before onViewCreated runs.
     */
    private val adapter: FrontDeskInstructionTypeAdapter = FrontDeskInstructionTypeAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutInflater = inflater.inflate(R.layout.fragment_list, container, false)

        return layoutInflater
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(DividerItemDecoration())

        // This is set before the adapter is attached on the next lines, so the first bind can
        // already mark the preselected type; null when no type was passed.
        adapter.selectedTypeId = arguments?.getString(KEY_SELECTED_TYPE)
        val typesRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        typesRecyclerView.adapter = adapter
    }

    override fun onTypeSelected(
        frontDeskInstructionType: FrontDeskInstructionType
    ) {
        // Throws UninitializedPropertyAccessException if presenter has not been assigned yet.
        presenter.selectType(frontDeskInstructionType)
    }

    override fun showTypes(types: List<FrontDeskInstructionType>) {
        adapter.types = types
    }

    override fun setSelectTypeTitle() {
        activity?.title = getString(R.string.instruction_select_type)
    }

    override fun onTypeQueryChanged(query: String?) {
        // The flag is true when no type was preselected, e.g. newInstance(null) or
        // newInstance(""), and false for newInstance("abc").
        hostView?.handleFormResult(query, arguments?.getString(KEY_SELECTED_TYPE).isNullOrEmpty())
    }

    companion object {
        private const val KEY_SELECTED_TYPE = "key_selected_type"

        /**
         * bundleOf stores a null selectedType as a null entry, so getString later returns null and
         * the adapter starts with nothing selected.
         */
        fun newInstance(selectedType: String?): FrontDeskInstructionTypeFragment {
            val fragment = FrontDeskInstructionTypeFragment()
            let {
                fragment.arguments = bundleOf(KEY_SELECTED_TYPE to selectedType)
            }
            return fragment
        }
    }
}
