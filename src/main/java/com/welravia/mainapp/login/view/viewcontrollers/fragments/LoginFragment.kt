package com.welravia.mainapp.login.view.viewcontrollers.fragments

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.listeners.TextWatcherAdapter
import com.welravia.mainapp.core.view.ViewPagerUtils
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ProgressDialogFragment
import com.welravia.mainapp.contracts.views.LoginPresenterContract
import com.welravia.mainapp.login.view.LoginView
import com.welravia.mainapp.login.presenter.LoginPresenter
import com.welravia.mainapp.login.view.adapters.LogoPagerAdapter

/**
 * Login screen view. User input goes to the presenter, and navigation requests go on to the
 * listener. The listener may be null, in which case those requests are dropped.
 */
class LoginFragment : BaseFragment<LoginPresenterContract>(), LoginView {

    override val viewClass: Class<LoginPresenterContract> = LoginPresenterContract::class.java

    override fun openForgotLogin() {
        hostView?.openResetPassword()
    }

    override fun setLoginButtonEnabled(enabled: Boolean) {
        // view!! throws if this is called before onCreateView or after onDestroyView, so the
        // presenter must only call view methods while the view exists.
        view!!.findViewById<AppCompatButton>(R.id.loginButton).isEnabled = enabled
    }

    override fun setCopyright(text: String) {
        view!!.findViewById<TextView>(R.id.copyright).text = text
    }

    /**
     * will be used to display the version string about the application
     */
    override fun setVersion(text: String) {
        view!!.findViewById<TextView>(R.id.version).text = text
    }

    override fun setLogoImages(showImages: Boolean, resIdArray: IntArray) {

        // set the visibility of gone or visibility
        view!!.findViewById<ViewPager>(R.id.logoViewPager).visibility =
            if (showImages) View.VISIBLE else View.GONE

        // The adapter is set only when logos are shown. Hiding the pager leaves any earlier
        // adapter in place.
        if (showImages) {
            // create a new pager adapter and add it to the viewpager
            val pagerAdapter = LogoPagerAdapter(resIdArray)
            ViewPagerUtils.setAdapter(view!!.findViewById(R.id.logoViewPager), pagerAdapter)
        }
    }

    /**
     * Must be assigned before the user types or taps. Every listener set up in onViewCreated reads
     * it, and an unassigned lateinit throws on first access.
     */
    lateinit var presenter: LoginPresenter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // add a text watcher to the view to respond to user details
        view!!.findViewById<EditText>(R.id.userNameView).addTextChangedListener(
            object : TextWatcherAdapter() {
                // A null Editable is passed on as a null username. The presenter must accept null.
                override fun afterTextChanged(editable: Editable?) {
                    presenter.setUsername(
                        editable?.toString()
                    )
                }
            }
        )

        // add a text watcher for the password
        view!!.findViewById<EditText>(R.id.passwordView).addTextChangedListener(
            object : TextWatcherAdapter() {
                override fun afterTextChanged(editable: Editable?) {
                    presenter.setPassword(
                        editable?.toString()
                    )
                }
            }
        )

        // override the edit text editor action listener to respond to done button submit
        view!!.findViewById<EditText>(R.id.passwordView).setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the Done action submits. Returning false for other actions lets the
                    // system handle them as usual.
                    return when (actionId) {
                        EditorInfo.IME_ACTION_DONE -> {
                            presenter.login()
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
            }
        )

        // when the remember me title is clicked toggle the checkbox value
        view!!.findViewById<TextView>(R.id.rememberMeText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view!!.findViewById<CheckBox>(R.id.rememberMeCheckbox).toggle()
            }
        })

        // add a check change listener to the remember me checkbox
        view!!.findViewById<CheckBox>(R.id.rememberMeCheckbox).apply {
            // set the default to true
            isChecked = true

            // set the on checked change listener
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                // This listener is registered after the default is set to true, so the presenter
                // never hears about that initial value. It only hears later changes, from the box
                // or from the title toggle.
                override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                    presenter.setCanSubmit(checked)
                }
            })
        }

        // when the login button is clicked respond to the user wanting to submit their credentials
        view!!.findViewById<AppCompatButton>(R.id.loginButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.login()
            }
        })

        // when the forgot password option is clicked try respond to starting the forgot password flow
        view!!.findViewById<TextView>(R.id.forgotLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The forgot-login link does not navigate directly. The presenter decides, and may
                // call back openForgotLogin.
                presenter.onForgotPasswordClicked()
            }
        })

        // when the comments button is clicked respond to opening it
        view!!.findViewById<TextView>(R.id.commentsButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.openComments()
            }
        })

        // when the policy button is clicked open the privacy policy
        view!!.findViewById<TextView>(R.id.policyButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.openPrivacyPolicy()
            }
        })

        view!!.findViewById<TextView>(R.id.termsButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.openTermsAndConditions()
            }
        })

        // a long click on the version text view asks the presenter to change the server
        view!!.findViewById<TextView>(R.id.version).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // Returning true consumes the long press, so no ordinary click is delivered
                // afterwards.
                presenter.setServer()
                return true
            }
        })

    }

    override fun openCommentsPage() {
        hostView?.openCommentsScreen()
    }

    override fun openServerSelection() {
        hostView?.openDeveloperSettings()
    }

    override fun onLoginSucceeded() {
        hostView?.goHome()
    }

    override fun showMessage(message: String) {
        // create a message dialog fragment with the message
        val fragment = MessageDialogFragment.newInstance(message)
        // show the dialog fragment
        fragment.show(childFragmentManager, MessageDialogFragment.tag)
    }

    override fun openAccountSelection() {
        hostView?.goToBuildingSelection()
    }

    /**
     * Advances one page with smooth scrolling. ViewPager clamps an index past the last page, so
     * this never wraps back to the first logo.
     */
    override fun moveToNextLogo() {
        // change the current index of the viewpager
        view!!.findViewById<ViewPager>(R.id.logoViewPager).setCurrentItem(
            view!!.findViewById<ViewPager>(R.id.logoViewPager).currentItem + 1, true
        )
    }

    /**
     * The dialog is found by tag rather than held in a field, so it is still found after the
     * fragment is recreated. The tag must match the one used in show below.
     */
    override fun showProgress(showProgress: Boolean) {
        // retrieve the fragment and check if it is showing
        val fragment = childFragmentManager.findFragmentByTag(
            "ProgressDialogFragment"
        )
        // If the tag holds something that is not a DialogFragment, the cast yields null and the
        // dialog is treated as not showing.
        val progressDialogFragment = fragment as? DialogFragment

        // check if we are showing the progress
        if (showProgress) {
            // check if the progress dialog is already showing
            if (progressDialogFragment != null)
                // Prevents stacking a second progress dialog over the one already tagged.
                return

            // create a progress dialog fragment to let the user know that there is a progress happening
            val fragment = ProgressDialogFragment.newInstance(
                R.string.login_progress_dialog_message,
                R.string.login_progress_dialog_title
            )
            // cancelable as false make it so the user cannot dismiss the dialog
            fragment.isCancelable = false
            // This tag must stay identical to the lookup string above, or hiding the dialog will
            // never find it.
            fragment.show(childFragmentManager, "ProgressDialogFragment")
        } else if (progressDialogFragment != null) {
            // dismiss the progress dialog
            progressDialogFragment.dismiss()
        }

    }

    override fun close() {
        activity?.finish()
    }

    override fun openWebPage(webUrl: String, title: String) {
        hostView?.openWebView(webUrl, title)
    }

    companion object {
        /**
         * No arguments are set, so all initial state comes from the presenter.
         */
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
