/*
 * Shows the fragments from tabs as pages of a view pager with a linked tab strip. The pages are
 * held by the child fragment manager, so BaseFragment's onAttachFragment can give them this
 * fragment as host.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.interfaces.BaseView
import kotlinx.android.synthetic.main.fragment_base_tabs.*

abstract class BaseTabsFragment<T : BaseView> : BaseFragment<T>() {

    abstract val tabs: List<BaseFragment2<out BaseView>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads tabs once so the adapter and the page limit use the same list.
        val tabFragments = tabs
        fragmentPager.adapter = TabPagerAdapter(tabFragments, childFragmentManager)
        // A limit equal to the tab count keeps every page alive, so with 3 tabs none is destroyed
        // when swiping.
        fragmentPager.offscreenPageLimit = tabFragments.size
        tabLayout.setupWithViewPager(fragmentPager)
    }

    // Only the current page is resumed; the other pages stay started.
    private class TabPagerAdapter(private val tabFragments: List<BaseFragment2<out BaseView>>, fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): BaseFragment2<out BaseView> = tabFragments[position]

        override fun getCount(): Int = tabFragments.size

        override fun getPageTitle(position: Int): String? = tabFragments[position].title

    }

}
