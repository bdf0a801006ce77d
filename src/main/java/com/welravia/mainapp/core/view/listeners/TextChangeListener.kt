/*
 * Adapts TextWatcher to a single callback that gets the edited text after each change; the two
 * earlier notifications are ignored.
 */
package com.welravia.mainapp.core.view.listeners

import android.text.Editable
import android.text.TextWatcher

/**
 * Calls [onChanged] after every text change.
 */
class TextChangeListener(private val onChanged: (Editable?) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = onChanged(s)
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
