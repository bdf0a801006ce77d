/*
 * Hosts the login fragment and carries out the navigation requests that come from the login flow.
 * Moving to building selection or home calls finish(), so that screen replaces login and back does
 * not return here. Reset password, the web view, developer settings and the feedback email open on
 * top and leave login in place beneath them. onCreate inflates the shared fragment layout and adds
 * the login fragment only when there is no saved state.
 */
package com.welravia.mainapp.login.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.contracts.views.LoginPresenterContract
import com.welravia.mainapp.contracts.views.LoginView
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.utils.resolveActivity
import com.welravia.mainapp.core.utils.createFeedbackEmailIntent
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.devsettings.viewcontrollers.DeveloperSettingsActivity
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.login.view.viewcontrollers.fragments.LoginFragment
import com.welravia.mainapp.webview.view.viewcontrollers.activities.WebViewActivity

class LoginActivity : BaseMvpActivity(), LoginView, LoginPresenterContract {

    /**
     * finish() runs after startActivity, so login is removed from the back stack once building
     * selection is shown.
     */
    override fun goToBuildingSelection() {
        startActivity(BuildingSelectionActivity.createIntent(this))
        finish()
    }

    override val shouldRegisterUnauthorizedReceiver: Boolean = false


    fun showLoginFragment() {
        changeFragment(LoginFragment.newInstance())
    }

    override fun openResetPassword() {
        startActivity(ResetPasswordActivity.createIntent(this))
    }

    override fun goHome() {
        startActivity(HomeActivity.FACTORY.createIntent(this))
        finish()
    }

    override fun openWebView(webUrl: String, title: String) {
        startActivity(WebViewActivity.intentForUrl(this, webUrl, title))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment)

        // On recreation the fragment manager restores the login fragment itself, so it is added
        // only on first creation.
        if (savedInstanceState == null) {
            showLoginFragment()
        }

    }

    override fun openDeveloperSettings() {
        startActivity(Intent(this, DeveloperSettingsActivity::class.java))
    }

    override fun openCommentsScreen() {
        // startActivity is called inside the resolveActivity block rather than directly, so
        // whether the feedback intent is launched depends on that helper invoking the lambda.
        createFeedbackEmailIntent().resolveActivity {
            startActivity(it)
        }
    }


    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }


}
