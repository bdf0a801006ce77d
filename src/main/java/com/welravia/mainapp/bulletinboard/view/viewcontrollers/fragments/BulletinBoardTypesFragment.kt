/*
 * First step of creating a posting. The presenter supplies the types through showTypes, and a
 * tapped row goes back to it as onTypeClicked. The presenter's navigateToType then hands the
 * chosen id to the host activity.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardTypesPresenter
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpAppCompatFragment
import com.welravia.mainapp.views.bulletinboard.BulletinBoardTypesView

/** First step of a new posting: pick the type (group of categories). */
class BulletinBoardTypesFragment : MvpAppCompatFragment(), BulletinBoardTypesView {

    /** The screen that goes on to the type's categories. */
    interface Host {
        fun openCategories(typeId: String)
    }

    /**
     * Being lateinit, reading it before it is assigned throws, so it must be set before the first
     * row is tapped.
     */
    lateinit var presenter: BulletinBoardTypesPresenter

    /**
     * Kept beside the adapter so that a tapped row's position maps back to its type; it stays
     * empty until showTypes runs.
     */
    private var types: List<BulletinBoardType> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.bulletin_fragment_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.marketplace_add_posting)
        view.findViewById<ListView>(R.id.pickerList).setOnItemClickListener { _, _, position, _ ->
            presenter.onTypeClicked(types[position])
        }
    }

    override fun showTypes(types: List<BulletinBoardType>) {
        this.types = types
        // With no view, the list is still stored but no adapter is set. ArrayAdapter shows each
        // type's toString() in the pickerItemName text view.
        view?.findViewById<ListView>(R.id.pickerList)?.adapter =
                ArrayAdapter(requireContext(), R.layout.bulletin_list_item_picker, R.id.pickerItemName, types)
    }

    /**
     * Nothing happens when the activity does not implement Host.
     */
    override fun navigateToType(typeId: String) {
        (activity as? Host)?.openCategories(typeId)
    }
}
