package com.welravia.mainapp.profile.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/** Host of a profile picker, closed once a row is picked. */
interface ProfilePickerMvpView : BaseView {
    fun close()
}
