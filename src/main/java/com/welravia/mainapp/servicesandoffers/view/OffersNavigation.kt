package com.welravia.mainapp.servicesandoffers.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of the lifestyle screens opened from the offers and local businesses modules.
 */
interface OffersNavigation : BaseView
