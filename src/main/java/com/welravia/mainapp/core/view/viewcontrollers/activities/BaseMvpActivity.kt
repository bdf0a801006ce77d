package com.welravia.mainapp.core.view.viewcontrollers.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arellomobile.mvp.MvpDelegate
import com.welravia.clancyquay.R
import com.welravia.mainapp.BLApplication
import com.welravia.mainapp.core.utils.UserFeedbackHelper
import com.welravia.mainapp.core.utils.createLoginIntent
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpView

/**
 * Base of every screen. It drives Moxy's MvpDelegate (presenters bound on create, the activity
 * attached as their view while started), passes back to the shown BaseFragment first, shows the
 * up arrow while there is somewhere to go back to, and reacts to the API's unauthorized-error
 * broadcast by showing its message and then logging out.
 */
open class BaseMvpActivity : AppCompatActivity(), MvpView {

    /** The text of the user feedback dialog goes to Sentry, with the screen it was sent from. */
    override fun onUserFeedbackSubmitted(text: String) = UserFeedbackHelper.sendUserFeedback(text, this)

    /** Login screens leave the unauthorized-error broadcast alone. */
    open val shouldRegisterUnauthorizedReceiver: Boolean = true

    /** Whether the up arrow shows even on the first screen of the activity. */
    open fun shouldAlwaysShowHome(): Boolean = true

    private var mvpDelegate: MvpDelegate<out BaseMvpActivity>? = null

    fun getMvpDelegate(): MvpDelegate<out BaseMvpActivity> =
            mvpDelegate ?: MvpDelegate(this).also { mvpDelegate = it }

    private val unauthorizedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val fullLogout = intent.getBooleanExtra(EXTRA_FULL_LOGOUT, false)
            val message = intent.getStringExtra(EXTRA_MESSAGE) ?: getString(R.string.error_unknown)
            MessageDialogFragment.newInstance(message, intent.getStringExtra(EXTRA_TITLE)).apply {
                setDismissCallback {
                    if (fullLogout) BLApplication.logout() else startActivity(createLoginIntent())
                }
            }.show(supportFragmentManager, MessageDialogFragment.tag)
        }
    }

    open fun updateHomeButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(
                shouldAlwaysShowHome() || supportFragmentManager.backStackEntryCount > 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getMvpDelegate().onCreate(savedInstanceState)
        supportFragmentManager.addOnBackStackChangedListener { updateHomeButton() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        updateHomeButton()
    }

    override fun onStart() {
        super.onStart()
        getMvpDelegate().onAttach()
        if (shouldRegisterUnauthorizedReceiver) {
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(unauthorizedReceiver, IntentFilter(ACTION_UNAUTHORIZED))
        }
    }

    override fun onResume() {
        super.onResume()
        getMvpDelegate().onAttach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getMvpDelegate().onSaveInstanceState(outState)
        getMvpDelegate().onDetach()
    }

    override fun onStop() {
        super.onStop()
        getMvpDelegate().onDetach()
        if (shouldRegisterUnauthorizedReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(unauthorizedReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getMvpDelegate().onDetach()
        if (isFinishing) {
            getMvpDelegate().onDestroy()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        val shown = supportFragmentManager.findFragmentById(R.id.fragment) as? BaseFragment<*>
        if (shown?.handleBackPressed() == true) return
        super.onBackPressed()
    }

    private companion object {
        const val ACTION_UNAUTHORIZED = "com.welravia.clancyquay.unauthorized_error_action"
        const val EXTRA_TITLE = "unauthorized_error_title_extra"
        const val EXTRA_MESSAGE = "unauthorized_error_message_extra"
        const val EXTRA_FULL_LOGOUT = "unauthorized_error_full_logout_extra"
    }
}
