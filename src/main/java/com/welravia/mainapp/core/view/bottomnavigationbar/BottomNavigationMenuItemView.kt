package com.welravia.mainapp.core.view.bottomnavigationbar

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.welravia.clancyquay.R

/**
 * One item of the bottom navigation: an icon above its title, tinted while selected.
 */
class BottomNavigationMenuItemView(val side: BottomNavigationMenuItemSide, context: Context) : AppCompatTextView(context) {
    init {
        id = View.generateViewId()
        gravity = Gravity.CENTER
        textSize = 12f
        // Room of its own around the icon and title, so that neighbouring items' titles keep apart
        resources.getDimensionPixelSize(R.dimen.bottom_navigation_item_padding).let { setPadding(it, 0, it, 0) }
        setTextColor(ContextCompat.getColorStateList(context, R.color.bottom_navigation_item_color))
    }
}
