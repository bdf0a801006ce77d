package com.welravia.clancyquay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.Toolbar
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItem
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationView
import com.welravia.mainapp.login.view.viewcontrollers.activities.LoginActivity
import com.welravia.mainapp.network.BLClient
import org.junit.After
import org.junit.AfterClass
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Base of the app's job tests: the stand-in server on a free port, reached by every client through the
 * server setting, and the manifest's Application.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var server: StubServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty(BLClient.SERVER_URL_PROPERTY, server.url())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    /**
     * WorkManager is one per process; each test's Application gets its own, as on a fresh start. The Application's info
     * names its process, as on a device: Robolectric fills the name in only in its package manager's copy once the
     * manifest's application holds meta-data, and WorkManager would take the process for a secondary one and run no work.
     */
    @Before
    fun freshWorkManager() = WorkManagerImpl.setDelegate(null).also { Schedulers.start() }
        .also { RuntimeEnvironment.getApplication().applicationInfo.run { processName = packageName } }

    /** Ends the test's background work, so that none of it reaches the next test's Application (one JVM per class). */
    @After
    fun stopBackgroundWork() {
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork()
        Schedulers.shutdown()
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

    /** Runs the main looper and waits for background work until [done] holds, failing after [seconds]; [pause] is the wait between runs. */
    fun waitUntil(seconds: Int = 10, pause: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(pause)
        }
    }

    /** The next activity that the app started, once it has started one. */
    fun nextStarted(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        waitUntil { next = app.nextStartedActivity; next != null }
        return next!!
    }

    /** Types [user] and [password] on the [login] screen (a new one unless given) and taps Login, as the user would. */
    fun submitLogin(user: String, password: String,
                    login: LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()): LoginActivity {
        login.findViewById<EditText>(R.id.userNameView).setText(user)
        login.findViewById<EditText>(R.id.passwordView).setText(password)
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
        return login
    }

    /** Signs in on the login screen as the user would; returns the intent of the screen it leads to. */
    fun signIn(user: String = "resident", password: String = "quay-resident-1"): Intent {
        submitLogin(user, password)
        return nextStarted()
    }

    /**
     * Presses the options-menu action [id] as the user does: its button on the screen's action bar, or its row in the
     * bar's overflow menu, opened with the overflow button. Fails when no shown bar holds the action, or it is disabled.
     */
    fun Activity.pressAction(id: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val bar = window.decorView.all<Toolbar>().firstOrNull { it.isShown && it.menu.findItem(id)?.isVisible == true }
        assertNotNull("no action bar shows the action", bar)
        assertTrue("the action is disabled", bar!!.menu.findItem(id).isEnabled)
        val button = bar.all<ActionMenuItemView>().firstOrNull { it.itemData.itemId == id && it.isShown }
        if (button != null) {
            button.performClick()
        } else {
            bar.all<View>().first { it.isShown && it.contentDescription ==
                    getString(androidx.appcompat.R.string.abc_action_menu_overflow_description) }.performClick()
            tapPopupItem(id)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the item [id] of the popup menu that shows now. */
    fun tapPopupItem(id: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.all<ListView>().first()
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }
        list.performItemClick(list.getChildAt(row), row, list.adapter.getItemId(row))
    }

    /** Presses the Up arrow of the screen's action bar, which must show it. */
    fun Activity.pressUp() {
        val bar = window.decorView.all<Toolbar>().single { it.isShown }
        bar.all<ImageButton>().single { it.isShown && it.contentDescription == bar.navigationContentDescription }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the [item] tab of Home's bottom bar, once the bar shows it. */
    fun Activity.tapTab(item: BottomNavigationMenuItem) {
        var tab: View? = null
        waitUntil { tab = findViewById<BottomNavigationView>(R.id.bottomNavigationView).findViewWithTag(item); tab != null }
        tab!!.performClick()
    }

    /** Taps what Home's dashboard shows as [text]: a module's tile, or an upcoming event. */
    fun Activity.tapOnDashboard(text: String) {
        val list = findViewById<RecyclerView>(R.id.moduleRecyclerView)
        var target: View? = null
        waitUntil(30) {
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            // The innermost view that takes the tap
            target = list.tree().lastOrNull { view -> view.hasOnClickListeners() && view.all<TextView>().any { it.text.toString() == text } }
            target != null
        }
        target!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** [this] view and every view below it of type [T]. */
    inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

    fun View.tree(): List<View> =
            listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).tree() } } ?: emptyList())

    /** Launches the activity that [intent] names, set up and resumed. */
    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
