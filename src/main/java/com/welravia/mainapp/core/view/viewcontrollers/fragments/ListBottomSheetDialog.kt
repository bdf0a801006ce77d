/*
 * Shows a sheet whose rows are built in code from the items list in the arguments, one TextView
 * per string. A tap is reported by calling the target fragment's onActivityResult directly with
 * the tapped row's position, and then the sheet closes. Instances come from newInstance, and the
 * title row hides when no title was given.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welravia.clancyquay.R

/**
 * A bottom sheet listing strings. Tapping one returns its index to the target fragment as
 * RESULT_OK with [EXTRA_INDEX], and closes the sheet.
 */
class ListBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * Built from the class's simple name, for use as the fragment tag when the sheet is shown.
         */
        val TAG: String = ListBottomSheetDialog::class.java.simpleName
        const val EXTRA_INDEX = "extra_index"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_ITEMS = "arg_items"

        fun newInstance(title: String? = null, items: ArrayList<String>): ListBottomSheetDialog =
                ListBottomSheetDialog().apply {
                    // The list goes in as a string ArrayList, which is why newInstance takes an
                    // ArrayList and not a List.
                    arguments = bundleOf(ARG_TITLE to title, ARG_ITEMS to items)
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.core_list_bottom_sheet, container, false)
        val list = root.findViewById<LinearLayout>(R.id.listBottomSheetItems)
        root.findViewById<TextView>(R.id.listBottomSheetTitle).apply {
            val title = arguments?.getString(ARG_TITLE)
            text = title
            // Only a null title hides the row.
            visibility = if (title == null) View.GONE else View.VISIBLE
        }
        // Missing items give an empty sheet, and each row captures its own index: tapping "C" in
        // ["A","B","C"] sends 2.
        arguments?.getStringArrayList(ARG_ITEMS)?.forEachIndexed { index, item ->
            val row = inflater.inflate(R.layout.core_list_bottom_sheet_item, list, false) as TextView
            row.text = item
            row.setOnClickListener { onItemSelected(index) }
            list.addView(row)
        }
        return root
    }

    private fun onItemSelected(index: Int) {
        // Without a target fragment nothing is reported, but the sheet still closes.
        // targetRequestCode goes along so the target can tell this sheet's answer apart from its
        // other results.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().putExtra(EXTRA_INDEX, index))
        dismiss()
    }
}
