/*
 * Sets a ViewPager's adapter, callable from Java as a static method.
 */
package com.welravia.mainapp.core.view

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

object ViewPagerUtils {
    @JvmStatic
    fun setAdapter(viewPager: ViewPager, adapter: PagerAdapter) {
        viewPager.adapter = adapter
    }
}
