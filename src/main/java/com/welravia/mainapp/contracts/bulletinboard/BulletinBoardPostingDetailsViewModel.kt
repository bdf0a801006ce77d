package com.welravia.mainapp.contracts.bulletinboard

import com.welravia.mainapp.core.view.interfaces.BaseView

/** The screen that holds the posting editor: it closes it and refreshes its menu. */
interface BulletinBoardPostingDetailsViewModel : BaseView {
    fun refresh()

    fun close()

    fun setSaveEnabled(isEnabled: Boolean)
}
