/*
 * Shows an editable form for a guest's first name, last name, email and phone, and passes every
 * edit to a presenter. The form also renders whatever state the presenter pushes back. The
 * presenter is built from an optional guest id, which newInstance stores in the arguments only
 * when one is given. Each text field is wired the same way: typing calls the matching presenter
 * method, focus recolours the field's title, and tapping the title focuses the field. The save
 * menu item calls the presenter, and a saved guest is reported to the host.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.focusOnClick
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.sollarix.model.SollarixGuest
import com.welravia.mainapp.sollarix.presenter.SollarixGuestFragmentPresenter
import com.welravia.mainapp.sollarix.view.GuestSelectionListener
import com.welravia.mainapp.sollarix.view.SollarixGuestView
import kotlinx.android.synthetic.main.fragment_sollarix_guest.*

class SollarixGuestFragment : BaseFragment<GuestSelectionListener>(), SollarixGuestView {

    @InjectPresenter
    lateinit var presenter: SollarixGuestFragmentPresenter

    // When arguments exist but hold no id, getLong returns the -1 default, which becomes null
    // here. When arguments is null, guestId is already null and passes the check unchanged. A
    // stored id of exactly -1 would also reach the presenter as null.
    @ProvidePresenter
    fun createPresenter(): SollarixGuestFragmentPresenter {
        // -1 marks a missing guest id
        val guestId = arguments?.getLong(ARG_GUEST_ID, -1)

        return SollarixGuestFragmentPresenter(
            guestId = if (guestId != -1L) guestId else null
        )
    }

    override val viewClass: Class<GuestSelectionListener> =
        GuestSelectionListener::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sollarix_guest, container, false)
    }

    // Does nothing when hostView is null, for example when no host is attached.
    override fun onGuestSaved(guestId: Long, unitId: Long) {
        hostView?.onGuestSaved(guestId, unitId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureFields(
            firstName,
            firstNameTitle,
            presenter::guestNameChanged
        )

        configureFields(
            lastName,
            lastNameTitle,
            presenter::guestLastNameChanged
        )

        configureFields(
            email,
            emailTitle,
            presenter::guestEmailChanged
        )

        configureFields(
            phone,
            phoneTitle,
            presenter::guestPhoneChanged
        )
    }

    // Because setText fires text watchers, filling the fields in showGuest also reaches these
    // presenter callbacks.
    private fun configureFields(field: EditText, title: TextView, onTextChange: (String) -> Unit) {
        field.addTextChangedListener(TextChangeListener { onTextChange(it.toString()) })
        field.setOnFocusChangeListener(FocusChangeListener(title))
        title.focusOnClick(field)
    }

    // The title takes selector_view_color while its field has focus and reverts to
    // form_title_color when focus leaves.
    private class FocusChangeListener(private val title: TextView) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            title.setTextColor(
                getColor(
                    if (hasFocus) {
                        R.color.selector_view_color
                    } else {
                        R.color.form_title_color
                    }
                )
            )
        }
    }

    // The container is made visible before the fields are filled, so hideGuestInfo must run again
    // to hide it.
    override fun showGuest(guest: SollarixGuest) {
        guestInfoContainer.visibility = View.VISIBLE

        firstName.setText(guest.firstName)
        lastName.setText(guest.lastName)
        email.setText(guest.email)
        phone.setText(guest.phone)
    }


    override fun hideGuestInfo() {
        guestInfoContainer.visibility = View.GONE
    }

    override fun setProgressVisible(isVisible: Boolean) {
        progress.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    // The text is replaced even when hasError is false, so an empty message clears any stale text.
    override fun showError(hasError: Boolean, errorMessage: String) {
        error.setVisibility(if (hasError) View.VISIBLE else View.GONE)
        error.setText(errorMessage)
    }

    override fun setToolbarTitle(title: String) {
        activity?.setTitle(title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_item_save -> {
            presenter.onSaveClicked()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment never receives onCreateOptionsMenu, and the save item
        // would not appear.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Passing false drops the fragment's menu entirely, so the save item disappears rather than
    // being greyed out.
    override fun setOptionsMenuEnabled(isEnabled: Boolean) {
        setHasOptionsMenu(isEnabled)
    }

    companion object {
        private val TAG = SollarixGuestFragment::class.java.simpleName

        private const val ARG_GUEST_ID = "arg_guest_id"

        /**
         * A null id leaves arguments unset, which createPresenter turns into a null guestId.
         */
        fun newInstance(guestId: Long?): SollarixGuestFragment {
            val fragment = SollarixGuestFragment()
            if (guestId != null) {
                fragment.arguments = bundleOf(
                    ARG_GUEST_ID to guestId
                )
            }
            return fragment
        }
    }
}
