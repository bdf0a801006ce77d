/*
 * Shows one web view fragment in a generic fragment layout, picking it from the launch intent: a
 * URL and title when a URL extra is present, otherwise a module id.
 */
package com.welravia.mainapp.webview.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.webview.view.viewcontrollers.fragments.WebViewFragment

class WebViewActivity : BaseMvpActivity() {

    companion object {

        private const val MODULE_ID_EXTRA = "module_id_extra"
        private const val TITLE_EXTRA = "title_extra"
        private const val WEB_URL_EXTRA = "web_url_extra"

        private const val WEB_FRAGMENT_TAG = "web_fragment_tag"

        /**
         * Module launch: only the module id extra is set, so onCreate takes the module branch.
         */
        fun intentForModule(context: Context, moduleId: Int): Intent {
            return Intent(context, WebViewActivity::class.java)
                .putExtra(MODULE_ID_EXTRA, moduleId)
        }

        fun intentForUrl(context: Context, webUrl: String, title: String): Intent {
            return Intent(context, WebViewActivity::class.java)
                .putExtra(WEB_URL_EXTRA, webUrl)
                .putExtra(TITLE_EXTRA, title)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment)

        // After recreation the fragment manager restores the tagged fragment, so checking the
        // saved state and tag avoids adding a second copy.
        if (savedInstanceState == null && supportFragmentManager.findFragmentByTag(WEB_FRAGMENT_TAG) == null) {
            val urlFromExtras = intent.extras?.getString(WEB_URL_EXTRA)

            if (urlFromExtras != null) {
                // A missing title extra becomes an empty string.
                val title = intent.extras?.getString(TITLE_EXTRA) ?: ""

                changeFragment(
                    WebViewFragment.newInstanceForUrl(urlFromExtras, title),
                    tag = WEB_FRAGMENT_TAG
                )
            } else {
                // Bundle.getInt gives 0 when the key is absent but extras exist;
                // Module.Type.CUSTOM.id is used only when the intent has no extras at all.
                val moduleId = intent.extras?.getInt(MODULE_ID_EXTRA) ?: Module.Type.CUSTOM.id

                changeFragment(
                    WebViewFragment.newInstanceForModule(moduleId),
                    tag = WEB_FRAGMENT_TAG
                )
            }
        }
    }

}
