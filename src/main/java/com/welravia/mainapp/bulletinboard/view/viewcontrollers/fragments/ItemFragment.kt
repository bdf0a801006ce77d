/*
 * Confirmation dialog for taking down the posting whose id is in its arguments. Only the OK button
 * reaches the presenter, through markPostingAsSeen.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.arellomobile.mvp.MvpView
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingPresenter
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpAppCompatDialogFragment

/** Asks whether to take a posting down; yes marks it seen, which ends it. */
class ItemFragment : MvpAppCompatDialogFragment(), MvpView {

    companion object {
        /**
         * Public so callers can pass it when showing the dialog and find it again by tag.
         */
        const val TAG = "ItemFragment"
        private const val ARG_POSTING_ID = "key_posting"

        /**
         * A null id is stored as null and handed to the presenter as null.
         */
        fun newInstance(postingId: String?) = ItemFragment().apply { arguments = bundleOf(ARG_POSTING_ID to postingId) }
    }

    @get:JvmName("boundPresenter")
    lateinit var presenter: BulletinBoardPostingPresenter

    fun getPresenter() = BulletinBoardPostingPresenter(arguments?.getString(ARG_POSTING_ID))

    /**
     * The Cancel button has no listener, so it only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setMessage(R.string.bulletin_delete_posting_confirmation)
                    .setPositiveButton(R.string.ok_button) { _, _ -> presenter.markPostingAsSeen() }
                    .setNegativeButton(R.string.cancel_button, null)
                    .create()
}
