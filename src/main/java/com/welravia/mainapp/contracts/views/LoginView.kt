package com.welravia.mainapp.contracts.views

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The sign-in activity as a fragment host.
 */
interface LoginView : BaseView
