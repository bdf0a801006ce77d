/*
 * Shows a waiver that is accepted either with a checkbox or with a text field, plus a submit item
 * in the options menu. The presenter is built from the entity and the new flag in the arguments.
 * The WaiverView methods set the texts, pick the input mode with showEditText or setupListeners,
 * and toggle submit with setSubmitVisible. Each input goes to the presenter, and a chosen entity
 * id goes to the host activity when it is a FormActivityListener.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.WaiverPresenter
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.hideKeyboard
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.interfaces.FormActivityListener
import com.welravia.mainapp.core.view.interfaces.WaiverView
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import kotlinx.android.synthetic.main.fragment_waiver.*

class WaiverFragment : BaseFragment<FormActivityListener>(), WaiverView {

    companion object FACTORY {
        fun newInstance(entity: Parcelable, isNew: Boolean, isFromQuickAdd: Boolean) = WaiverFragment().apply {
            // The arguments hold the entity, whether it is new, and whether the screen came from
            // quick add; only the last is read at submit time.
            arguments = bundleOf(
                    "args_entity" to entity,
                    "args_new_flag" to isNew,
                    "is_from_quick_add_screen_extra" to isFromQuickAdd
            )
        }
    }

    @InjectPresenter
    lateinit var presenter: WaiverPresenter

    override val viewClass: Class<FormActivityListener>
        get() = FormActivityListener::class.java

    // Starts false, so the submit item stays hidden until setSubmitVisible(true).
    private var submitVisible = false

    override fun setActivityTitle(title: String) {
        activity?.setTitle(title)
    }

    override fun setSubmitVisible(visible: Boolean) {
        submitVisible = visible
        // Rebuilding the menu makes onPrepareOptionsMenu apply the new flag, so
        // setSubmitVisible(true) then shows the submit item.
        activity?.invalidateOptionsMenu()
    }

    override fun showTitle(title: String) {
        waiverTitle.text = title
    }

    @ProvidePresenter
    protected fun createPresenter(): WaiverPresenter {
        // With no arguments both reads fall back: the entity to null and the flag to false.
        return WaiverPresenter(arguments?.getParcelable("args_entity"),
                arguments?.getBoolean("args_new_flag") ?: false)
    }

    override fun showWaiverText(text: String) {
        waiverText.text = text
    }

    override fun onEntityChosen(entityId: String) {
        waiverEditText.hideKeyboard()
        hostView?.onEntityChosen(entityId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_waiver, container, false)
    }

    // Swaps the checkbox for the text field; each text change is sent as a string, or as null when
    // the text is null.
    override fun showEditText() {
        waiverCheckBox.hide()
        editTextGroup.show()
        waiverEditText.addTextChangedListener(TextChangeListener {
            presenter.onAcceptTextChanged(it?.toString())
        })
    }

    // The opposite mode: hides the text field and reports each change of the checkbox.
    override fun setupListeners() {
        editTextGroup.hide()
        waiverCheckBox.show()
        waiverCheckBox.setOnCheckedChangeListener { _, isChecked ->
            presenter.onAcceptedChanged(isChecked)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_waiver, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The ?. skips this step when the menu has no submit item.
        menu.findItem(R.id.menu_item_submit)?.isVisible = submitVisible
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_submit -> {
                presenter.submit(arguments?.getBoolean("is_from_quick_add_screen_extra") ?: false)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and the visibility logic above are never invoked.
        setHasOptionsMenu(true)
    }
}
