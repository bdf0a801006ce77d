/*
 * Drives the lifestyle modules, local offers and local businesses, through Robolectric from Home's
 * dashboard or its Lifestyle tab, and checks what their lists and detail screens show. The
 * top-level helpers build on one another: openFromHome signs in and follows started intents to the
 * module's screen, waitFor polls while advancing the main looper, and showing first stretches
 * every shown list with layOutLists so that rows a normal screen would leave unbound can be found
 * by shownText. The sort-and-filter test also grants location access and fixes the last known GPS
 * position before the screen opens, so that distances can be computed.
 */
package com.welravia.mainapp.servicesandoffers

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.SyncManager
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItem
import com.welravia.mainapp.servicesandoffers.model.OfferDistance
import com.welravia.mainapp.servicesandoffers.model.OfferCategory
import com.welravia.mainapp.servicesandoffers.model.OfferSortOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** Shown TextViews under [root] whose text is [text]. */
fun shownText(root: View, text: String): List<TextView> = when {
    // Matches only when isShown is true, which needs the view and all its ancestors to be visible
    // and attached, so hidden copies of the same text are skipped.
    root is TextView && root.text?.toString() == text && root.isShown -> listOf(root)
    // Searches depth-first in child order, so first() at call sites is the earliest match in the
    // hierarchy and last() the latest.
    root is ViewGroup -> (0 until root.childCount).flatMap { shownText(root.getChildAt(it), text) }
    else -> emptyList()
}

/** Opens the lifestyle module [name] from its tile on Home's dashboard; returns the screen it starts. */
fun <T : Activity> AppTest.openFromHome(name: String): T {
    // online() runs after launch, so the dashboard starts with a network that the sync and module
    // calls below can use.
    val home = launch<HomeActivity>(signIn()).also { online() }
    // Home's sync action: an earlier test's sync may have left none due.
    SyncManager.syncNow()
    // Tapping the tile can start other activities before the module's own, so the loop below keeps
    // taking started intents.
    home.tapOnDashboard(name)
    var next = nextStarted()
    // `!= true` treats an intent without a component as a non-match, so the loop goes on to the
    // next started intent instead of failing.
    while (next.component?.className?.contains("servicesandoffers") != true) next = nextStarted()
    // The cast to T is unchecked; a caller that names the wrong Activity type fails only where it
    // uses the result.
    return launch(next)
}

/** [AppTest.waitUntil] that also lets the main looper's clock run, so that layout passes and animations happen. */
fun AppTest.waitFor(seconds: Int = 10, done: () -> Boolean) =
    waitUntil(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

/** Lays every list out tall enough for all its rows, as a long screen would. */
fun Activity.layOutLists(root: View = window.decorView) {
    // Only shown RecyclerViews are stretched; hidden lists keep their size, so rows they hold stay
    // unbound and shownText skips them anyway.
    if (root is RecyclerView && root.isShown) {
        // Keeps the list's current width but forces a height of 5000 px, so the adapter binds rows
        // far below a normal screen's edge.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        // Keeps left, top and right, and moves only the bottom edge to the forced height.
        root.layout(root.left, root.top, root.right, root.top + 5000)
    }
    // Recursion continues into a stretched list's own children, so lists nested inside its rows
    // are stretched as well.
    if (root is ViewGroup) (0 until root.childCount).forEach { layOutLists(root.getChildAt(it)) }
}

/**
 * The lists are laid out before the search, so text in rows that have just arrived in an adapter
 * is found on the same poll.
 */
fun Activity.showing(text: String) = layOutLists().let { shownText(window.decorView, text).isNotEmpty() }

class LifestyleTest : AppTest() {

    @Test
    fun offersShowAfterDisclaimerAndOpenDetails() {
        val offers = openFromHome<Activity>("Local offers")
        // The module opens behind a disclaimer; its list shows only after Continue is clicked.
        offers.findViewById<View>(R.id.disclaimerContinue).performClick()
        waitFor { offers.showing("Free pastry with any coffee") && offers.showing("First month half price") }
        // Checked only after the valid offers have appeared, so its absence means the list left it
        // out rather than that the list was still loading.
        assertTrue(!offers.showing("Expired offer"))
        (shownText(offers.window.decorView, "Free pastry with any coffee").first().parent.parent as View).performClick()
        // The promo code only has to contain the word, so prefixes or suffixes around it still
        // pass.
        waitFor { offers.findViewById<TextView>(R.id.promoCode)?.text?.contains("RESIDENT") == true }
        waitFor { offers.findViewById<TextView>(R.id.callInfo)?.text?.toString() == "555-0101" }
    }

    @Test
    fun businessesListByCategoryAndOpenProviderInfo() {
        val businesses = openFromHome<Activity>("Local businesses")
        businesses.findViewById<View>(R.id.disclaimerContinue).performClick()
        waitFor { businesses.showing("Corner Cafe") && businesses.showing("Sparkle Cleaning") && businesses.showing("Home services") }
        (shownText(businesses.window.decorView, "Sparkle Cleaning").first().parent as View).performClick()
        waitFor { businesses.findViewById<TextView>(R.id.callInfo)?.text?.toString() == "555-0102" }
        assertEquals("book@sparkle.example", businesses.findViewById<TextView>(R.id.emailInfo).text.toString())
    }

    @Test
    fun lifestyleTabOpensItsModules() {
        // Harbour View offers lifestyle modules alone, so Home's bottom bar shows Lifestyle.
        val selection = launch<Activity>(signIn("owner", "quay-owner-2"))
        // The sign-in with these credentials opens the building selection list, which is expected
        // to hold three buildings.
        val buildings = selection.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { buildings.adapter!!.itemCount == 3 }
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed layout that follows makes the list
        // create child views that the row search below can walk.
        buildings.measure(0, 0); buildings.layout(0, 0, 1000, 2000)
        (0 until buildings.childCount).map { buildings.getChildAt(it) }.first { it.findViewById<TextView>(R.id.buildingName).text == "Harbour View" }.performClick()
        // Choosing a building starts Home, which has to be launched from the started intent before
        // its tabs can be used.
        val home = launch<HomeActivity>(nextStarted())
        home.tapTab(BottomNavigationMenuItem.LIFESTYLE)
        waitFor { home.showing("Local offers") }
        (shownText(home.window.decorView, "Local offers").first().parent as View).performClick()
        var next = nextStarted()
        // `!!` fails the test if a started intent has no component; the loop ends at the first
        // activity whose class name ends in OffersActivity, which is the test's only check.
        while (!next.component!!.className.endsWith("OffersActivity")) next = nextStarted()
    }
}

/** In its own class: with it in LifestyleTest, the offers test after it started from the login screen. */
class OffersSortAndFilterTest : AppTest() {

    @Test
    fun offersAreSortedAndFiltered() {
        val app = RuntimeEnvironment.getApplication()
        // Coarse location permission and a fixed last known GPS position are set before the screen
        // opens, so the distance filter has a position to measure from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.75; longitude = -73.98 })
        val offers = openFromHome<Activity>("Local offers")
        offers.findViewById<View>(R.id.disclaimerContinue).performClick()
        // Header rows carry a title view and offer rows an offerName view, so the result mixes
        // both in list order; it is null while offersList is not yet in the layout, and waitFor
        // keeps polling until then.
        fun rows() = offers.layOutLists().let { offers.findViewById<RecyclerView>(R.id.offersList)?.run { (0 until childCount).map { getChildAt(it).run { (findViewById<TextView>(R.id.offerName) ?: findViewById<TextView>(R.id.title)).text.toString() } } } }
        waitFor { rows() == listOf("First month half price", "Free pastry with any coffee", "Yoga class pass") }
        // The category filter lists each category once
        val categories = offers.findViewById<Spinner>(R.id.categorySpinner).adapter
        // The spinner's adapter fills asynchronously; with one item only the all-categories entry
        // is there.
        waitFor { categories.count > 1 }
        // The first entry is the all-categories string from resources, followed by each category
        // of the seeded offers once.
        assertEquals(listOf(offers.getString(R.string.lifestyle_offer_all_categories), "Fitness", "Food & drink"),
                (0 until categories.count).map { (categories.getItem(it) as OfferCategory).title })
        // Selects by enum ordinal, so this needs the sort spinner's items to be in
        // OfferSortOrder's declaration order; the same holds for the distance spinner below.
        offers.findViewById<Spinner>(R.id.recentSpinner).setSelection(OfferSortOrder.CATEGORY.ordinal)
        // Sorting by category puts each category's header row before its offers, for example
        // "Fitness" followed by its two offers.
        waitFor { rows() == listOf("Fitness", "First month half price", "Yoga class pass", "Food & drink", "Free pastry with any coffee") }
        offers.findViewById<Spinner>(R.id.distanceSpinner).setSelection(OfferDistance.FIVE_MILES.ordinal)
        // The five-mile limit leaves only the Food & drink offer, together with its header row.
        waitFor { rows() == listOf("Food & drink", "Free pastry with any coffee") }
    }
}
