/*
 * Shows the outcome of a password reset. newInstance packs a success flag, a title and a message
 * into the fragment arguments under fixed keys, and onViewCreated reads the title and message back
 * into the inflated layout. createPresenter reads the same success flag from those arguments. The
 * single button leaves through the activity's back handling, and setTitleColor only works once the
 * view exists.
 */
package com.welravia.mainapp.login.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.login.view.ResetPasswordStatusView
import com.welravia.mainapp.login.presenter.ResetPasswordStatusPresenter

class ResetPasswordStatusFragment : BaseFragment<BaseView>() , ResetPasswordStatusView {

    override val viewClass: Class<BaseView> = BaseView::class.java

    override fun setTitleColor(@ColorInt color: Int) {
        // The forced view!! throws if this is called before onCreateView or after the view is
        // destroyed.
        view!!.findViewById<TextView>(R.id.statusTitle).setTextColor(color)
    }

    fun createPresenter(): ResetPasswordStatusPresenter {
        // If there are no arguments or the key is absent, false is used, so the presenter is built
        // for the failure case.
        return ResetPasswordStatusPresenter(arguments?.getBoolean("is_success_arg") ?: false)
    }

    lateinit var presenter: ResetPasswordStatusPresenter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reset_password_status_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        run {
            val appCompatActivity = if (activity is AppCompatActivity)
                activity as AppCompatActivity?
            else
                null

            // The up arrow is hidden only when the host is an AppCompatActivity with a support
            // action bar; otherwise nothing happens.
            appCompatActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }

        // These keys must match the ones written in newInstance, or the text stays null.
        view!!.findViewById<TextView>(R.id.statusTitle).text = arguments?.getString("title_arg")

        view!!.findViewById<TextView>(R.id.statusMessage).text =
            arguments?.getString("message_arg")

        // This goes back through the activity's back handling instead of opening a particular
        // screen.
        view!!.findViewById<AppCompatButton>(R.id.backToLoginPage).setOnClickListener {
            // go back to the previous screen
            activity?.onBackPressed()
        }

    }

    companion object {

        @JvmStatic
        val TAG = ResetPasswordStatusFragment::class.java.simpleName

        fun newInstance(isSuccess: Boolean, title: String, message: String): ResetPasswordStatusFragment {
            val fragment = ResetPasswordStatusFragment()

            // create the arguments for the fragment
            fragment.arguments = bundleOf(Pair("is_success_arg", isSuccess),
                Pair("title_arg", title),
                Pair("message_arg", message))

            return fragment
        }

    }
}
