package com.welravia.mainapp.sollarix

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import com.sollarix.core.livedata.api.Status
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.BLApplication
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.robolectric.annotation.Config

/** The manifest's Application with the smart-home SDK's base_url and MQTT endpoint settings pointed at the stand-in server. */
class SmartHomeTestApp : BLApplication() {
    private val settings: Resources by lazy {
        val base = super.getResources()
        object : Resources(base.assets, base.displayMetrics, base.configuration) {
            override fun getString(id: Int): String = when (id) {
                R.string.base_url -> AppTest.server.url() + "sollarix/"
                R.string.aws_iot_endpoint_url -> AppTest.server.url()
                else -> super.getString(id)
            }
        }
    }

    override fun getResources(): Resources = settings
}

/** Home, reached by signing in, with the seeded resident signed in to the smart-home cloud as well. */
@Config(application = SmartHomeTestApp::class, qualifiers = "w400dp-h1600dp")
abstract class SmartHomeTest : AppTest() {
    val core get() = BLApplication.sollarixSdk

    /** Signs in to the app, then (unless [cloud] is false) to the smart-home cloud, and opens the hub the way Home does. */
    fun openHub(cloud: Boolean = true): HomeActivity {
        val home = launch<HomeActivity>(signIn())
        // The SDK's start-up check of data retention is refused without a session; its logout must be over first.
        value(core.accountRepository.getMyAccount(false)) { it?.status != Status.LOADING }
        Thread.sleep(200)
        if (cloud) value(core.authRepository.auth("resident@clancyquay.test", "Secret123")) { it?.status == Status.SUCCESS }
        home.pressAction(R.id.action_smart_home)
        waitUntil { home.supportFragmentManager.executePendingTransactions(); true }
        return home
    }

    /** Runs the main looper until [live] holds a value that [done] accepts. */
    fun <T> value(live: LiveData<T>, done: (T?) -> Boolean = { it != null }): T? {
        var latest: T? = null
        var seen = false
        val observer = androidx.lifecycle.Observer<T> { latest = it; seen = true }
        live.observeForever(observer)
        waitUntil { seen && done(latest) }
        live.removeObserver(observer)
        return latest
    }

    fun record(collection: String, id: Long): JsonObject? = synchronized(server) { server.find(collection, "id", id.toString())?.deepCopy() }

    fun records(collection: String): List<JsonObject> = synchronized(server) { server.collection(collection).map { it.asJsonObject.deepCopy() } }

    /** The visible text views under [root] (fragments' lists included). */
    fun texts(root: View): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first view under [root] of type [T] whose text is [text], or that holds a view with that text. */
    fun viewWithText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The list row of [name] in the list of the [type] fragment, once shown. */
    fun row(home: HomeActivity, type: Class<out Fragment>, name: String): View {
        lateinit var found: View
        waitUntil {
            val list = fragment(home, type)?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { viewWithText(it, name) != null } }
                ?.also { found = it } != null
        }
        return found
    }

    /** Clicks a SwitchView and lets its animation end. */
    fun flip(switch: View) {
        switch.performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    fun <T : Fragment> fragment(home: HomeActivity, type: Class<T>): T? {
        fun all(fm: androidx.fragment.app.FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return all(home.supportFragmentManager).filterIsInstance(type).firstOrNull()
    }
}
