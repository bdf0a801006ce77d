/*
 * Hosts the profile screen as two tabs, the profile fragment and the login-and-password fragment,
 * in a view pager linked to a tab layout. onViewCreated sets the activity title from the optional
 * argument given to newInstance, or falls back to a string resource. It then builds new tab
 * fragments and hands them to a pager adapter backed by the child fragment manager before
 * attaching the tab strip. Back presses are offered to every child fragment before the base class
 * sees them. Views come from a cache that onDestroyView empties.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.google.android.material.tabs.TabLayout

class ProfileTabsFragment : BaseFragment<BaseView>() {

    /**
     * Filled lazily by findCachedViewById and cleared in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument, or a null title passed to newInstance, falls through to the default
        // profile title.
        activity?.title = arguments?.getString(KEY_PROFILE_TITLE)
                ?: getString(R.string.my_profile_title)

        // Create the tab fragments.
        val tabFragments = createTabFragments()

        // Connect the fragment pager to its adapter.
        val pagerAdapter = TabsAdapter(tabFragments, childFragmentManager)
        (findCachedViewById(R.id.fragmentPager) as ViewPager).adapter = pagerAdapter

        // Keep every tab loaded while it is off screen.
        (findCachedViewById(R.id.fragmentPager) as ViewPager).offscreenPageLimit = tabFragments.size

        // Finally, link the tab layout to the pager.
        (findCachedViewById(R.id.tabLayout) as TabLayout).setupWithViewPager(
                findCachedViewById(R.id.fragmentPager) as ViewPager?)
    }

    override val viewClass: Class<BaseView>
        get() = BaseView::class.java

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the view is destroyed keeps the next onViewCreated from reusing pager or
        // tab views from the old hierarchy.
        clearViewCache()
    }

    // Looks up a view by id and keeps it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cachedView = cache[id]
        // A null entry, including an id that was not found before, is looked up again. With no
        // view yet the method returns null without caching.
        if (cachedView == null) {
            val root = view ?: return null
            cachedView = root.findViewById(id)
            cache[id] = cachedView
        }
        return cachedView
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the selected tab is moved to the resumed
     * state and the other tabs stay started.
     */
    private class TabsAdapter(private val tabFragments: List<BaseFragment<out BaseView>>,
                              fragmentManager: FragmentManager)
        : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return tabFragments.size
        }

        override fun getPageTitle(position: Int): String {
            // The title is chosen by type, not by position. A ProfileFragment gets the profile
            // title, and any other fragment gets the login-and-password title. So position 1, the
            // LoginAndPasswordFragment, shows the login-and-password title.
            return (if (tabFragments[position] is ProfileFragment) R.string.my_profile_tab_title
            else R.string.login_and_password_title).getString()
        }

        override fun getItem(position: Int): BaseFragment<out BaseView> {
            // FragmentPagerAdapter calls this only when no fragment is already registered for the
            // position. After recreation, the restored child is used and the new list entry is
            // left unused.
            return tabFragments[position]
        }

    }


    override fun handleBackPressed(): Boolean {
        var handled = false
        // Every child is asked, even after one has handled the press. If the first tab returns
        // true, the second is still called.
        childFragmentManager.fragments.forEach {
            if ((it as? BaseFragment<*>)?.handleBackPressed() == true) handled = true
        }
        // Returns true if any child handled the press; otherwise the base class decides.
        if (!handled) return super.handleBackPressed()
        else return true
    }

    private fun createTabFragments(): List<BaseFragment<out BaseView>> {
        // New instances are made on each call, and this runs on every onViewCreated.
        val myProfileTab = ProfileFragment.newInstance()
        val loginAndPassword = LoginAndPasswordFragment.newInstance()
        return listOf(myProfileTab, loginAndPassword)
    }

    companion object Factory {
        private const val KEY_PROFILE_TITLE = "key_profile_title"

        /**
         * A null title is stored as a null entry in the bundle, which leads to the default title.
         */
        fun newInstance(profileTitle: String?): ProfileTabsFragment {
            return ProfileTabsFragment().apply {
                arguments = bundleOf(KEY_PROFILE_TITLE to profileTitle)
            }
        }
    }
}
