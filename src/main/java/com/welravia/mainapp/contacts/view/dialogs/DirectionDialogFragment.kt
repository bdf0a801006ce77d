/*
 * Dialog that shows a block of text and offers to open directions to an address or copy it. Both
 * strings come only from the fragment arguments, which are read again on each click. Each action
 * button passes the address to the presenter and then dismisses the dialog. startMapActivity is
 * the DirectionView entry point: it turns a non-null address into a directions intent and starts
 * it through resolveActivity.
 */
package com.welravia.mainapp.contacts.view.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.createDirectionsIntent
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.resolveActivity
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpAppCompatDialogFragment
import com.welravia.mainapp.contacts.presenter.DirectionPresenter
import com.welravia.mainapp.direction.view.DirectionView

class DirectionDialogFragment : MvpAppCompatDialogFragment(), DirectionView {
    companion object {
        private const val KEY_REQUISITES = "requisites"
        private const val KEY_ADDRESS = "address"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param requisites Text shown in the dialog.
         * @param address Address handed to the presenter when opening the map or copying.
         * @return A new instance of fragment DirectionDialogFragment.
         */
        fun newInstance(requisites: String?, address: String?): DirectionDialogFragment {
            val fragment = DirectionDialogFragment()
            val args = Bundle()
            // putString accepts null, so a null argument is stored as null and read back as null.
            args.putString(KEY_REQUISITES, requisites)
            args.putString(KEY_ADDRESS, address)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException, so it must be
     * set before either action button is tapped.
     */
    lateinit var presenter: DirectionPresenter

    override fun startMapActivity(address: String?) {
        // The safe call skips a null address; the rest of the check and the launch are left to
        // letIfNotBlank and resolveActivity.
        address?.letIfNotBlank {
            val mapIntent = createDirectionsIntent(it)
            mapIntent.resolveActivity { intent -> startActivity(intent) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, since setView makes the AlertDialog its container.
        val view = inflater.inflate(R.layout.fragment_dialog_direction, null, false)
        builder.setView(view)

        // A null or missing requisites argument shows as empty text.
        view.findViewById<TextView>(R.id.directionDialogDirection).text = arguments?.getString(KEY_REQUISITES) ?: ""

        view.findViewById<Button>(R.id.directionDialogOpenMap).setOnClickListener {
            presenter.openMap(arguments?.getString(KEY_ADDRESS))
            dialog?.dismiss()
        }

        view.findViewById<Button>(R.id.directionDialogCopyToClipboard).setOnClickListener {
            presenter.copyToClipboard(arguments?.getString(KEY_ADDRESS))
            dialog?.dismiss()
        }

        view.findViewById<Button>(R.id.directionDialogCancel).setOnClickListener {
            dialog?.dismiss()
        }

        val alertDialog = builder.create()
        return alertDialog
    }
}
