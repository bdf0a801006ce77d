/*
 * Full-screen image pager. open passes the items' urls in the intent. onCreate builds a ViewPager
 * whose adapter creates one GestureImageView per url when a page is needed and removes it when the
 * pager releases it.
 */
package com.welravia.mainapp.core.view.viewcontrollers.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alexvasilkov.gestures.animation.ViewPosition
import com.alexvasilkov.gestures.views.GestureImageView
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.view.gallery.GalleryItem

/**
 * Shows images full screen, one page each, zoomable with gestures.
 */
class ImageViewerActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_URLS = "extra_urls"
        private const val EXTRA_POSITION = "extra_view_position"

        fun open(activity: Activity, viewPosition: ViewPosition, items: List<GalleryItem>) {
            // Only each item's url is sent, as a string list, so no other field of the items is
            // passed on.
            activity.startActivity(Intent(activity, ImageViewerActivity::class.java)
                    .putStringArrayListExtra(EXTRA_URLS, ArrayList(items.map { it.url }))
                    .putExtra(EXTRA_POSITION, viewPosition.pack()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing list gives an empty pager rather than a failure.
        val urls = intent.getStringArrayListExtra(EXTRA_URLS) ?: arrayListOf()
        setContentView(ViewPager(this).apply {
            id = View.generateViewId()
            adapter = object : PagerAdapter() {
                override fun getCount() = urls.size
                // instantiateItem returns the page view itself as its key, so a page is matched by
                // identity.
                override fun isViewFromObject(view: View, item: Any) = view === item
                override fun instantiateItem(container: ViewGroup, position: Int): Any =
                        GestureImageView(container.context).also {
                            // Centre crop and rounded corners are off, so the whole image is shown
                            // and can be zoomed.
                            it.displayImage(urls[position], enableCenterCrop = false, roundedCorners = 0)
                            container.addView(it)
                        }

                override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                    container.removeView(item as View)
                }
            }
        })
    }
}
