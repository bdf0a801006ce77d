/*
 * A frame view for one agenda entry, inflated from a layout. Its time and description properties
 * read and write the text of two TextViews in that layout, so the view holds no state of its own.
 */
package com.welravia.mainapp.home.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.welravia.clancyquay.R

class AgendaItemView(context: Context) : FrameLayout(context) {

  init {
    // Passing this as the parent makes the inflated TextViews children of this view, so the
    // property accessors can find them by id.
    View.inflate(context, R.layout.view_agenda_item, this)
  }

  var time: String?
    get() = findViewById<TextView>(R.id.agendaTimeView)?.text?.toString()
    set(value) {
      findViewById<TextView>(R.id.agendaTimeView).text = value
    }

  var description: String?
    get() = findViewById<TextView>(R.id.agendaDescriptionView)?.text?.toString()
    set(value) {
      findViewById<TextView>(R.id.agendaDescriptionView)?.text = value
    }
}
