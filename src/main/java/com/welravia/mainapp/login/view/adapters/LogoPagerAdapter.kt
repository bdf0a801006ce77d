/*
 * Creates a plain ImageView for each page from the given resource ids and removes it when the
 * pager drops the page; the page count is the array's length.
 */
package com.welravia.mainapp.login.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/**
 * The login screen's logos, one image per page.
 */
class LogoPagerAdapter(private val resIdArray: IntArray) : PagerAdapter() {

    override fun getCount() = resIdArray.size

    /**
     * instantiateItem returns the ImageView itself, so page key and view are the same object.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.setImageResource(resIdArray[position])
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
