/*
 * Hosts a WebView created in code and loads the page the presenter asks for. Every navigation goes
 * to the presenter, which decides whether it handles the URL. When the presenter is done it calls
 * finish, which pops this fragment off its parent's back stack.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.sollarix.presenter.SollarixLoginPresenter
import com.welravia.mainapp.sollarix.view.SollarixLoginView

/**
 * The smart-home account's OAuth login page. Its redirect carries the code that the presenter
 * exchanges for tokens.
 */
class SollarixItemFragment : BaseFragment<BaseView>(), SollarixLoginView {

    override val viewClass = BaseView::class.java

    lateinit var presenter: SollarixLoginPresenter

    private var webView: WebView? = null

    companion object {
        val tag: String = SollarixItemFragment::class.java.simpleName

        fun newInstance() = SollarixItemFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebView(inflater.context).also { view ->
            webView = view
            // Both overloads are overridden, the deprecated URL one for older platform versions
            // and the request one for newer ones, so each passes the URL on. Returning true stops
            // the WebView from loading the URL; false lets it load.
            view.webViewClient = object : WebViewClient() {
                @Suppress("OverridingDeprecatedMember")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                    presenter.handleAuthRedirect(url)

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                    presenter.handleAuthRedirect(request.url.toString())
            }
        }
    }

    /**
     * Clearing the reference makes later loadAuthPage calls do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        webView = null
    }

    override fun loadAuthPage(url: String) {
        webView?.loadUrl(url)
    }

    /**
     * parentFragmentManager throws when the fragment is not attached, hence the isAdded check.
     */
    override fun finish() {
        if (isAdded) parentFragmentManager.popBackStack()
    }
}
