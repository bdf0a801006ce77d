/*
 * Shows a feedback form with a message field and a contact email field, and acts as the view for
 * an injected presenter. Each field's text changes are pushed to a presenter setter, and focus
 * recolours the field's title label. The presenter drives the screen through the view methods: it
 * toggles the save menu, hides the keyboard, shows error and progress dialogs, fills in the email
 * and reports success to the host view. onSubmit starts the send by calling the presenter.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.focusOnClick
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.hideKeyboard
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseSaveFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ProgressDialogFragment
import com.welravia.mainapp.profile.presenter.SendUserFeedbackPresenter
import com.welravia.mainapp.profile.view.ChangePasswordView2
import com.welravia.mainapp.profile.view.UserFeedbackView
import javax.inject.Inject

class SendUserFeedbackFragment : BaseSaveFragment<UserFeedbackView>(), ChangePasswordView2 {
    @Inject
    lateinit var presenter: SendUserFeedbackPresenter

    /**
     * Filled lazily by findCachedViewById and cleared in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_send_user_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.send_user_feedback_title)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Each field is paired with its title label and with the presenter setter that receives
        // its text.
        configureFields(findCachedViewById(R.id.feedback) as EditText,
                findCachedViewById(R.id.feedbackTitle) as TextView, presenter::setSubject)

        configureFields(findCachedViewById(R.id.contactEmail) as EditText,
                findCachedViewById(R.id.contactEmailTitle) as TextView, presenter::setMessage)
    }

    private fun configureFields(editText: EditText, label: TextView, onTextChange: (String) -> Unit) {
        // Every edit passes the whole current text, not the change, so the presenter always holds
        // the latest value.
        editText.addTextChangedListener(TextChangeListener { onTextChange(it.toString()) })
        // The label uses the selector colour while its field has focus and the form title colour
        // otherwise.
        editText.setOnFocusChangeListener { _, hasFocus ->
            label.setTextColor(getColor(if (hasFocus) R.color.selector_view_color else R.color.form_title_color))
        }

        label.focusOnClick(editText)
    }

    override fun onUserFeedbackSent() {
        hostView?.onUserFeedbackSent()
    }

    override val viewClass: Class<UserFeedbackView>
        get() = UserFeedbackView::class.java

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onSubmit() {
        presenter.onSendUserFeedbackClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the view is destroyed keeps later lookups from returning views of the old
        // hierarchy.
        clearViewCache()
    }

    // Looks up a view by id and keeps it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cachedView = cache[id]
        // A null entry is searched again on each call. Before a view exists, null is returned and
        // nothing is cached.
        if (cachedView == null) {
            val root = view ?: return null
            cachedView = root.findViewById(id)
            cache[id] = cachedView
        }
        return cachedView
    }

    override fun showSaveButton(showButton: Boolean) {
        // Hides or shows all of this fragment's options menu items, not a single item.
        setMenuVisibility(showButton)
    }

    override fun hideKeyboard() {
        // The cast throws if the layout has no container with this id.
        val container = findCachedViewById(R.id.feedbackContainer) as ConstraintLayout
        container.hideKeyboard()
    }

    override fun showError(errorString: String) {
        // Each call adds a new dialog, so repeated errors can stack.
        MessageDialogFragment.newInstance(errorString)
                .show(childFragmentManager, MessageDialogFragment.tag)
    }

    override fun showProgressIndicator(show: Boolean) {
        // The tag lookup is the guard against duplicates and must match the tag used in show
        // below. show(true) twice leaves one dialog, and show(false) with no dialog does nothing.
        val fragment = childFragmentManager.findFragmentByTag("ProgressDialogFragment")
        val progressFragment = fragment as? DialogFragment
        if (show) {
            if (progressFragment != null) {
                return
            }
            ProgressDialogFragment.newInstance(R.string.login_progress_dialog_message).apply {
                // Back presses and outside touches do not close the dialog; it closes through
                // show(false) or a direct dismiss.
                isCancelable = false
                show(this@SendUserFeedbackFragment.childFragmentManager, "ProgressDialogFragment")
            }
        } else progressFragment?.dismiss()
    }

    override fun showEmail(email: String) {
        (findCachedViewById(R.id.contactEmail) as EditText).setText(email)
    }

    companion object Factory {
        private val TAG: String = SendUserFeedbackFragment::class.java.simpleName
        /**
         * Returns the class's simple name, "SendUserFeedbackFragment".
         */
        fun getTag() = TAG
        fun newInstance(): SendUserFeedbackFragment {
            return SendUserFeedbackFragment()
        }
    }
}
