/*
 * Hosts a WebView that shows either a module page or a plain URL with a title, depending on which
 * Factory method filled the arguments. onViewCreated has to run first, because it decides whether
 * the resident module's URL is kept in private storage and sets up the WebView clients that the
 * later loads reach through requireView. Module pages go through a gateway URL that carries a
 * URL-encoded token, and the resident module stores that URL so it can be reloaded while offline.
 * Mailto links, confirm dialogs, progress, file picking and downloads are all handed to Android
 * components.
 */
package com.welravia.mainapp.webview.view.viewcontrollers.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.network.api.ApiClientProvider
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.model.PrivateStorage
import com.welravia.mainapp.core.utils.PermissionChecks
import com.welravia.mainapp.core.utils.createDocumentFileName
import com.welravia.mainapp.core.utils.createEncryptedLoginToken
import com.welravia.mainapp.core.utils.extractFileNameFromUrl
import com.welravia.mainapp.core.utils.isNetworkConnected
import com.welravia.mainapp.core.utils.parseContentDispositionFilename
import com.welravia.mainapp.core.utils.createEmailIntent
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.resolveActivity
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.unitlookup.model.Occupant
import com.welravia.mainapp.web.view.contract.FragmentHost
import com.welravia.mainapp.webview.presenter.WebViewPresenter
import errors.reporting.ErrorReporter
import io.sentry.event.Event
import io.sentry.event.EventBuilder
import java.net.URLEncoder

class WebViewFragment : BaseFragment<BaseView>(), FragmentHost {

    /**
     * Pending answer for the page's file input. It is set in onShowFileChooser and cleared once
     * answered, either in onActivityResult or when no picker resolves.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Only assigned for the resident module. When it is null, every load() check reads as blank,
     * so an offline load stops at the connectivity check.
     */
    private var urlStorage: PrivateStorage<String>? = null
    private var storeUrl: Boolean = false
    /**
     * Created once per fragment so that the same instance is registered in onResume and
     * unregistered in onPause.
     */
    private val downloadReceiver: BroadcastReceiver = DownloadCompleteReceiver(this)

    lateinit var presenter: WebViewPresenter

    /**
     * A web URL argument takes precedence over a module id. Bundle.getInt returns 0 for a missing
     * key, so the CUSTOM fallback applies only when the fragment has no arguments at all.
     */
    fun createPresenter(): WebViewPresenter {
        val webUrl = arguments?.getString("arg_web_url")
        return if (webUrl != null) {
            WebViewPresenter(webUrl)
        } else {
            val moduleId = arguments?.getInt("arg_module_id") ?: Module.Type.CUSTOM.id
            WebViewPresenter(moduleId)
        }
    }

    override val viewClass: Class<BaseView> = BaseView::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the chooser started in onShowFileChooser. The callback is always
        // answered and cleared, with null when the pick is cancelled or returns no data URI.
        if (requestCode == 1) {
            val callback = filePathCallback ?: return
            val url = if (resultCode == Activity.RESULT_OK) data?.dataString else null
            val results = url?.let { arrayOf<Uri>(Uri.parse(it)) }
            callback.onReceiveValue(results)
            filePathCallback = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments moduleId is null, which never equals the resident id, so storage stays
        // off.
        val moduleId = arguments?.getInt("arg_module_id")
        if (moduleId == Module.Type.RESIDENT_ID.id) {
            urlStorage = ModelManager.residentIdUrlStorage()
            storeUrl = true
        } else {
            storeUrl = false
        }

        initializeWebView()
    }

    override fun showModule(occupant: Occupant?, module: Module, authToken: String?) {
        activity?.title = module.title
        // Stops only when offline with nothing stored, and checkConnectivity shows the offline
        // dialog in that case. Offline with a stored URL falls through, so loadModuleUrl can
        // reload the saved page.
        if (!checkConnectivity() && urlStorage?.load().isNullOrBlank()) {
            return
        }

        // An id unknown to fromId yields null and is treated as LIBRARY. CUSTOM modules load their
        // own URL directly, without the gateway token or the Authorization header.
        val moduleType = Module.Type.fromId(module.typeId)
        if (moduleType == Module.Type.CUSTOM) {
            val urlString = module.url
            val webView = requireView().findViewById<WebView>(R.id.webView)
            webView.loadUrl(urlString)
        } else {
            loadModuleUrl(occupant, moduleType ?: Module.Type.LIBRARY, authToken)
        }
    }

    /**
     * Consumes back while the page has history, so back walks the WebView history before the
     * fragment is left.
     */
    override fun handleBackPressed(): Boolean {
        val webView = requireView().findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.handleBackPressed()
    }

    override fun loadWebUrl(webUrl: String) {
        activity?.title = arguments?.getString("arg_title")

        // Unlike showModule, this returns whenever offline, even if a URL is stored; the dialog
        // itself only appears when storage is blank.
        if (!checkConnectivity()) {
            return
        }

        val webView = requireView().findViewById<WebView>(R.id.webView)
        webView.loadUrl(webUrl)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Handles when webview can go back where pressing back on the action bar will go back in
            // the webview instead of leaving the fragment.
            handleBackPressed()

            // The result of handleBackPressed is ignored, so the home item is always reported as
            // handled.
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        // Resize lets the window shrink when the keyboard opens so that page inputs stay visible;
        // onPause sets pan back.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Paired with the unregister in onPause, so completion handling runs only while this
        // fragment is resumed.
        context?.also { context ->
            context.registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }
    }

    override fun onPause() {
        super.onPause()

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        context?.unregisterReceiver(downloadReceiver)
    }

    /**
     * Returns the raw network state, but shows the dialog only when there is also no stored URL to
     * fall back on. The dialog's button pops the back stack to leave the page.
     */
    private fun checkConnectivity(): Boolean {
        val hasConnection = isNetworkConnected()
        if (!hasConnection && urlStorage?.load().isNullOrBlank()) {
            AlertDialog.Builder(context)
                .setTitle(getString(R.string.could_not_load_page))
                .setMessage(getString(R.string.internet_offline))
                .setNegativeButton(getString(R.string.ok_button)) { _, _ ->
                    fragmentManager?.popBackStack()
                }
                .create()
                .show()
        }

        return hasConnection
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initializeWebView() {
        val webView = requireView().findViewById<WebView>(R.id.webView)

        webView.webViewClient = object : WebViewClient() {
            // Both shouldOverrideUrlLoading overloads share this check. A mailto link is parsed
            // for its recipient and passed to an email app if one resolves. Returning true stops
            // the WebView from navigating to the link either way, while any other URL returns
            // false and loads in place.
            private fun overrideUrlLoading(url: String): Boolean {
                if (url.startsWith("mailto:")) {
                    val mailTo = MailTo.parse(url)
                    val emailAddress = mailTo.to

                    val emailIntent = createEmailIntent(emailAddress)
                    emailIntent.resolveActivity(onComponentFound = {
                        startActivity(it)
                    })

                    return true
                }

                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.progress)?.hide()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.progress)?.show()
                super.onPageStarted(view, url, favicon)
            }

            // Newer WebViews call this overload and older ones call the String overload below;
            // both apply the same mailto rule before the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request != null) {
                    val url = request.url.toString()
                    if (overrideUrlLoading(url)) {
                        return true
                    }
                }

                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return (url != null && overrideUrlLoading(url)) || super.shouldOverrideUrlLoading(view, url)
            }
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        webView.webChromeClient = object : WebChromeClient() {
            // Returning true tells the WebView that the app shows the dialog itself, and the
            // page's confirm() waits until result is resolved. OK confirms, while Cancel and a
            // back dismissal both cancel, so every way out of the dialog answers the page.
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val builder = AlertDialog.Builder(view.context).setMessage(message)
                                                               .setPositiveButton(android.R.string.ok) { _, _ ->
                    result.confirm()
                }.setNegativeButton(android.R.string.cancel) { _, _ ->
                    result.cancel()
                }.setOnCancelListener {
                    result.cancel()
                }

                val dialog = builder.create()
                dialog.show()

                return true
            }

            // Hiding the bar at 100 as well as in onPageFinished keeps it hidden whichever
            // callback arrives first.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.progress)?.progress = newProgress

                if (newProgress == 100) {
                    this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.progress)?.hide()
                }

                super.onProgressChanged(view, newProgress)
            }

            // The callback is kept in the fragment field so that onActivityResult can answer it
            // under request code 1. Returning true commits the app to answering it. The intent
            // accepts any MIME type.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                this@WebViewFragment.filePathCallback = filePathCallback

                val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "*/*"
                }
                intent.resolveActivity(onComponentFound = {
                    startActivityForResult(it, 1)
                }) ?: run {
                    // No app can pick a file, so the callback is answered with null at once.
                    this@WebViewFragment.filePathCallback = null
                    filePathCallback.onReceiveValue(null)
                }

                return true
            }
        }
    }

    /**
     * When online, or when nothing is stored, a fresh gateway URL is built. Only the offline case
     * with a stored URL reuses that stored URL.
     */
    private fun loadModuleUrl(occupant: Occupant?, moduleType: Module.Type, authToken: String?) {
        val webView = requireView().findViewById<WebView>(R.id.webView)

        webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
            val hasPermission = PermissionChecks.hasWriteStoragePermission()
            if (hasPermission) {
                val cookieManager = CookieManager.getInstance()
                // DownloadManager fetches the file outside the WebView, so the page's cookies are
                // forwarded to keep the same session.
                val cookies = cookieManager.getCookie(url)

                // The Content-Disposition header is tried first, then the URL, then a generated
                // document name.
                val fileName: String? = parseContentDispositionFilename(contentDisposition)
                    ?: extractFileNameFromUrl(url)
                    ?: createDocumentFileName()

                val request = DownloadManager.Request(Uri.parse(url))
                request.addRequestHeader("Cookie", cookies)
                request.setMimeType(mimeType)
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

                val downloadManager = getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // A failed enqueue is reported with the URL, MIME type and file name instead of
                // crashing the app.
                try {
                    downloadManager.enqueue(request)
                } catch (error: IllegalStateException) {
                    val event = EventBuilder().apply {
                        withLevel(Event.Level.ERROR)
                        withExtra("download_url", url)
                        withExtra("download_mime_type", mimeType)
                        withExtra("download_file_name", fileName)
                    }
                    ErrorReporter.capture(event)
                }
            } else {
                val granted = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                activity?.requestPermissions(granted, 1000)
            }
        }

        val storedUrl = urlStorage?.load()
        if (isNetworkConnected() || storedUrl.isNullOrBlank()) {
            // Without an occupant the unit is an empty string. If token creation throws, the token
            // becomes null and is sent as an empty token parameter.
            val moduleToken = try {
            val unit = occupant?.id ?: ""

            // Module id passed along with the token
            createEncryptedLoginToken(moduleType, unit, 49.toString())
            } catch (error: Exception) {
                error.printStackTrace()
                null // Return null to the token if encryption fails
            }
            val clientUrl = ApiClientProvider.currentClient()?.url
            // The gateway path is appended directly after the client URL with no separator added.
            // The token is URL-encoded as UTF-8 so that characters such as + or / survive the
            // query string. If there is no current client, targetUrl is null.
            val targetUrl = clientUrl?.let { "${it}v2/global/mobileapp/MobileGateway.aspx?token=${URLEncoder.encode(moduleToken
                ?: "", Charsets.UTF_8.name())}" }

            // The authToken passed to showModule is sent as the Authorization header of this
            // request.
            webView.loadUrl(targetUrl, mapOf("Authorization" to authToken))

            // Only the resident module stores the gateway URL, so a later offline open can reload
            // it in the else branch.
            if (storeUrl && targetUrl != null) {
                urlStorage?.store(targetUrl)
            }
        } else {
            webView.loadUrl(storedUrl)
        }
    }

    companion object Factory {

        /**
         *   Instantiates the fragment with a module ID
         */
        fun newInstanceForModule(moduleId: Int) = WebViewFragment().apply {
            arguments = bundleOf("arg_module_id" to moduleId)
        }

        /**
         *   Instantiates the fragment with the URL given
         */
        fun newInstanceForUrl(webUrl: String, title: String) = WebViewFragment().apply {
            // loadWebUrl reads arg_title for the activity title, and arg_web_url makes
            // createPresenter build a URL presenter.
            arguments = bundleOf("arg_web_url" to webUrl, "arg_title" to title)
        }
    }
}
