package com.welravia.mainapp.core.view.bottomnavigationbar

/**
 * Told about taps on the bottom navigation items and about the quick-add menu opening and closing.
 */
interface NavigationViewOnClickListener {
    fun onNavigationItemClick(item: BottomNavigationMenuItem)
    fun onMenuOpened()
    fun onMenuClosed()
}
