/*
 * Makes a run of text clickable and hands the widget and the fixed textClicked to a callback,
 * drawing it without underline in a color chosen by highlighted.
 */
package com.welravia.mainapp.core.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.welravia.clancyquay.R

class ClickableLinkSpan(private val textClicked: String,
                        private val onSpanClickListener: (widget: View, textClicked: String) -> Unit) : ClickableSpan() {

    /**
     * Read only in updateDrawState, so a change shows once the text is redrawn.
     */
    var highlighted: Boolean = false

    override fun onClick(widget: View) {
        onSpanClickListener(widget, textClicked)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = getColor(if (highlighted) R.color.grey400 else R.color.link_color)
    }
}
