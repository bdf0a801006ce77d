/*
 * Builds a fixed list row: the init block reads a name, a hint and two visibility flags from XML
 * attributes, then inflates the row layout and pushes those values into its child views. The
 * attributes must be read before initViews runs, and nothing can change the row after
 * construction.
 */
package com.welravia.mainapp.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welravia.clancyquay.R

class ListItemButtonWithHint constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var name: String = ""
    private var hint: String = ""
    private var showChevron: Boolean = false
    private var showHint: Boolean = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ListItemButtonWithHint, 0, 0).run {
            try {
                name = getString(1) ?: ""
                hint = getString(0) ?: ""
                // The flag fields start false, but when the attribute is absent both the chevron
                // and the hint default to visible.
                showChevron = getBoolean(2, true)
                showHint = getBoolean(3, true)
            } finally {
                recycle()
            }
        }

        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.view_list_item_button_with_hint, this)

        findViewById<TextView>(R.id.buttonName).apply {
            text = name
        }

        findViewById<TextView>(R.id.buttonHint).apply {
            // The qualifier is needed because inside apply a plain hint would resolve to the
            // TextView's own hint property rather than this row's field.
            text = this@ListItemButtonWithHint.hint
            visibility = if (showHint) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        findViewById<ImageView>(R.id.chevron).apply {
            visibility =  if (showChevron) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
