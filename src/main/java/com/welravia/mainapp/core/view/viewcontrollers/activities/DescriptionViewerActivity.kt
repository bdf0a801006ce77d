/*
 * Full-screen reader for a title and a long text taken from the intent. The layout is built in
 * code as a padded TextView inside a ScrollView.
 */
package com.welravia.mainapp.core.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.fromHtml

/**
 * Shows a long text under a title, read as HTML when asked.
 */
class DescriptionViewerActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_DESCRIPTION = "extra_description"
        private const val EXTRA_IS_HTML = "extra_is_html"

        /**
         * Callers start the screen through this intent, so its three extras carry exactly the keys
         * that onCreate reads back.
         */
        fun createIntent(context: Context, title: String, description: String, isHtml: Boolean): Intent =
                Intent(context, DescriptionViewerActivity::class.java)
                        .putExtra(EXTRA_TITLE, title)
                        .putExtra(EXTRA_DESCRIPTION, description)
                        .putExtra(EXTRA_IS_HTML, isHtml)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        val description = intent.getStringExtra(EXTRA_DESCRIPTION)
        val padding = resources.getDimensionPixelSize(R.dimen.padding_x3)
        setContentView(ScrollView(this).apply {
            addView(TextView(context).apply {
                id = R.id.descriptionViewerText
                setPadding(padding, padding, padding, padding)
                // When the HTML flag is false or absent, the description is shown as plain text.
                text = if (intent.getBooleanExtra(EXTRA_IS_HTML, false)) description.fromHtml() else description
                // LinkMovementMethod lets link spans in the text respond to taps, which matters
                // mainly when the text is read as HTML.
                movementMethod = LinkMovementMethod.getInstance()
            })
        })
    }
}
