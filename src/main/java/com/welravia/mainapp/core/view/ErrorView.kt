package com.welravia.mainapp.core.view

import com.arellomobile.mvp.MvpView

/**
 * A list screen that shows an empty state with a title, a subtitle and an item count.
 */
interface ErrorView : MvpView {
    fun showEmptyListView(title: String, subtitle: String, count: Int)
}
