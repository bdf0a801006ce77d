/*
 * Handles the two actions of the directions dialog: passing the address to the view to open a map,
 * or copying it to the clipboard with a confirmation toast.
 */
package com.welravia.mainapp.contacts.presenter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.arellomobile.mvp.InjectViewState
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.direction.view.DirectionView

/** The directions dialog: opens the address in a map or copies it. */
@InjectViewState
class DirectionPresenter : BasePresenter<DirectionView>() {

    fun openMap(address: String?) {
        viewState.startMapActivity(address)
    }

    fun copyToClipboard(address: String?) {
        // A null or blank address copies nothing and shows no toast, whereas openMap passes even a
        // null address on to the view.
        if (address.isNullOrBlank()) return
        val context = getApplicationContext()
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText(address, address))
        Toast.makeText(context, R.string.contacts_address_copied, Toast.LENGTH_SHORT).show()
    }
}
