/*
 * Runs the password-reset flow across three fragments: a form that requests a reset link, a screen
 * that saves a new password when the activity is opened from a link carrying a token, and a status
 * screen for results. onCreate picks the first fragment from the launching intent. onNewIntent
 * handles a link that arrives while the activity already exists. Pressing back with nothing left
 * on the fragment back stack relaunches login as a fresh task instead of simply closing this
 * screen.
 */
package com.welravia.mainapp.login.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.contracts.views.ResetPasswordNavigator
import com.welravia.mainapp.contracts.views.ResetPasswordView
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.login.view.viewcontrollers.fragments.ResetPasswordFragment
import com.welravia.mainapp.login.view.viewcontrollers.fragments.ResetPasswordSaveNewPasswordFragment
import com.welravia.mainapp.login.view.viewcontrollers.fragments.ResetPasswordStatusFragment

class ResetPasswordActivity : BaseMvpActivity(), ResetPasswordView, ResetPasswordNavigator {

    override fun showSuccessMessage() {
        val resetPasswordStatusTitle = getString(R.string.reset_password_success_title)
        val resetPasswordStatusMessage = getString(R.string.reset_password_reset_link_sent_message)

        // The success flag is fixed to true and the title and message come from string resources.
        // The call to changeFragment uses the same arguments as showResultScreen.
        val statusFragment = ResetPasswordStatusFragment.newInstance(
                true, resetPasswordStatusTitle, resetPasswordStatusMessage
        )

        changeFragment(statusFragment, false, true, ResetPasswordStatusFragment.TAG)
    }

    /**
     * Does nothing when the URI has no token parameter. For example, a query of token=abc passes
     * "abc" to the save-new-password fragment.
     */
    private fun handleResetLink(uri: Uri) {
        uri.getQueryParameter("token")?.let { resetToken ->
            changeFragment(
                    ResetPasswordSaveNewPasswordFragment.newInstance(resetToken),
                    tag = ResetPasswordSaveNewPasswordFragment.tag
            )
        }
    }

    override fun showResultScreen(isSuccess: Boolean, title: String, message: String) {
        changeFragment(
                ResetPasswordStatusFragment.newInstance(isSuccess, title, message),
                false,
                true,
                ResetPasswordStatusFragment.TAG
        )
    }

    override fun onBackPressed() {
        // A count of zero means there is no fragment to pop. Login is therefore started with
        // CLEAR_TASK and NEW_TASK, which clears the task holding this activity, rather than
        // leaving the user wherever the task started.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val intent = LoginActivity.createIntent(this)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)

        // The elvis fallback runs when the intent carries no data or its data has no "token"
        // query parameter.
        if (savedInstanceState == null) {
            // handleResetLink returns Unit, which is non-null, so the elvis fallback never runs
            // once a link with a token has been handled.
            intent?.data?.takeIf { it.getQueryParameter("token") != null }?.let {
                handleResetLink(it)
            } ?: changeFragment(
                    ResetPasswordFragment.newInstance(),
                    tag = ResetPasswordFragment.getTag()
            )
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Unlike onCreate, there is no fallback here: a new intent with no data, or with data that
        // has no token, leaves the current fragment unchanged.
        intent?.data?.let {
            handleResetLink(it)
        }
    }


    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ResetPasswordActivity::class.java)
        }
    }
}
