/*
 * Binds one profile field, which is editable or read-only. Each field has a title, a divider that
 * is hidden for the emergency field, and an EditText. For an editable item, bind swaps in a fresh
 * watcher that writes each edit back into item.text and reports it, with the field type, to the
 * caller. It also sets the length limit, keyboard type and focus colouring for the field type. A
 * read-only item only gets its text and loses touch focus.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.focusOnClick
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.core.view.listeners.TextChangeListener

class ProfileInfoViewHolder(
    view: View
) : BaseViewHolder(view) {

    /**
     * Watcher added by the last bind. It is kept so the next bind can detach it before this
     * recycled holder shows another item.
     */
    private var textWatcher: TextChangeListener? = null

    fun bind(item: ProfileInfoItem, textChangeListener: (infoType: ProfileInfoType, newText: String) -> Unit) {
        itemView.findViewById<TextView>(R.id.infoTitle).text = item.title

        itemView.findViewById<View>(R.id.infoDivider).visibility = if(item.type == ProfileInfoType.EMERGENCY) {
            View.GONE
        }
        else {
            View.VISIBLE
        }

        // The previous watcher must be removed first. Otherwise the setText calls below would fire
        // the old watcher, writing the new text into the previously bound item, and watchers would
        // pile up on the field.
        textWatcher?.let { itemView.findViewById<EditText>(R.id.infoEditText).removeTextChangedListener(it) }

        if (item.isEditable) {
            val textWatcher = TextChangeListener { text ->
                item.text = text.toString()
                textChangeListener.invoke(item.type, text.toString())
            }

            this.textWatcher = textWatcher

            itemView.findViewById<EditText>(R.id.infoEditText).apply {
                // Emergency text allows up to 800 characters; the phone, email and other fields
                // allow 500.
                filters = arrayOf(
                        InputFilter.LengthFilter(
                                when (item.type) {
                                    ProfileInfoType.CELL_PHONE -> 500
                                    ProfileInfoType.HOME_PHONE -> 500
                                    ProfileInfoType.WORK_PHONE -> 500
                                    ProfileInfoType.EMAIL -> 500
                                    ProfileInfoType.EMERGENCY -> 800
                                    else -> 500
                                }
                        )
                )
                // setText runs before addTextChangedListener, so filling in the stored text does
                // not trigger the callback.
                setText(item.text)
                addTextChangedListener(textWatcher)
                // This when has no else branch, so it must cover every ProfileInfoType, and a new
                // type needs a branch here. OTHER also gets the phone keyboard.
                inputType = when (item.type) {
                    ProfileInfoType.CELL_PHONE -> InputType.TYPE_CLASS_PHONE
                    ProfileInfoType.HOME_PHONE -> InputType.TYPE_CLASS_PHONE
                    ProfileInfoType.WORK_PHONE -> InputType.TYPE_CLASS_PHONE
                    ProfileInfoType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    ProfileInfoType.OTHER -> InputType.TYPE_CLASS_PHONE
                    ProfileInfoType.EMERGENCY -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                }

                isFocusableInTouchMode = true
                // The title switches to the selector colour while the field has focus and returns
                // to the form title colour when focus leaves.
                onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    itemView.findViewById<TextView>(R.id.infoTitle).setTextColor(if (hasFocus) getColor(R.color.selector_view_color) else getColor(R.color.form_title_color))
                }

            }
            itemView.findViewById<TextView>(R.id.infoTitle).focusOnClick(itemView.findViewById<EditText>(R.id.infoEditText))
        } else {
            // Read-only path: the old watcher was removed above and no new one is added, so
            // showing the text reports nothing. Turning off touch focus stops the field from being
            // edited by tapping.
            itemView.findViewById<EditText>(R.id.infoEditText).setText(item.text)
            itemView.findViewById<EditText>(R.id.infoEditText).isFocusableInTouchMode = false
        }
    }

}
