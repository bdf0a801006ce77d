package com.welravia.mainapp.servicesandoffers

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.SyncManager
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.modules.model.Module
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** Shown TextViews under [root] whose text is [text]. */
fun shownText(root: View, text: String): List<TextView> = when {
    root is TextView && root.text?.toString() == text && root.isShown -> listOf(root)
    root is ViewGroup -> (0 until root.childCount).flatMap { shownText(root.getChildAt(it), text) }
    else -> emptyList()
}

/** The device is online: its active network is validated, as WorkManager's network constraint asks. */
fun online() {
    val workManagerContext = (WorkManager.getInstance(RuntimeEnvironment.getApplication()) as WorkManagerImpl).applicationContext
    for (context in setOf(RuntimeEnvironment.getApplication(), workManagerContext)) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
    }
}

/** Opens the lifestyle module of [type] from Home, as its dashboard does; returns the screen it starts. */
fun <T : Activity> AppTest.openFromHome(type: Module.Type, name: String): T {
    val home = launch<HomeActivity>(signIn()).also { online() }
    // Home's sync action: an earlier test's sync may have left none due.
    SyncManager.syncNow()
    home.openModule(Module(typeId = type.id, name = name))
    var next = nextStarted()
    while (next.component?.className?.contains("servicesandoffers") != true) next = nextStarted()
    return launch(next)
}

/** [AppTest.waitUntil] that also lets the main looper's clock run, so that layout passes and animations happen. */
fun AppTest.waitFor(seconds: Int = 10, done: () -> Boolean) =
    waitUntil(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

/** Lays every list out tall enough for all its rows, as a long screen would. */
fun Activity.layOutLists(root: View = window.decorView) {
    if (root is RecyclerView && root.isShown) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        root.layout(root.left, root.top, root.right, root.top + 5000)
    }
    if (root is ViewGroup) (0 until root.childCount).forEach { layOutLists(root.getChildAt(it)) }
}

fun Activity.showing(text: String) = layOutLists().let { shownText(window.decorView, text).isNotEmpty() }

class LifestyleTest : AppTest() {

    @Test
    fun offersShowAfterDisclaimerAndOpenDetails() {
        val offers = openFromHome<Activity>(Module.Type.LOCAL_OFFERS, "Local offers")
        offers.findViewById<View>(R.id.disclaimerContinue).performClick()
        waitFor { offers.showing("Free pastry with any coffee") && offers.showing("First month half price") }
        assertTrue(!offers.showing("Expired offer"))
        (shownText(offers.window.decorView, "Free pastry with any coffee").first().parent.parent as View).performClick()
        waitFor { offers.findViewById<TextView>(R.id.promoCode)?.text?.contains("RESIDENT") == true }
        waitFor { offers.findViewById<TextView>(R.id.callInfo)?.text?.toString() == "555-0101" }
    }

    @Test
    fun businessesListByCategoryAndOpenProviderInfo() {
        val businesses = openFromHome<Activity>(Module.Type.LOCAL_BUSINESSES, "Local businesses")
        businesses.findViewById<View>(R.id.disclaimerContinue).performClick()
        waitFor { businesses.showing("Corner Cafe") && businesses.showing("Sparkle Cleaning") && businesses.showing("Home services") }
        (shownText(businesses.window.decorView, "Sparkle Cleaning").first().parent as View).performClick()
        waitFor { businesses.findViewById<TextView>(R.id.callInfo)?.text?.toString() == "555-0102" }
        assertEquals("book@sparkle.example", businesses.findViewById<TextView>(R.id.emailInfo).text.toString())
    }

    @Test
    fun lifestyleModuleOpensItsScreen() {
        val home = launch<HomeActivity>(signIn())
        home.openOffers(false)
        waitFor { home.showing("Local offers") }
        (shownText(home.window.decorView, "Local offers").first().parent as View).performClick()
        var next = nextStarted()
        while (!next.component!!.className.endsWith("OffersActivity")) next = nextStarted()
    }
}
