package com.sollarix.core

import android.app.Application
import android.content.res.Resources
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.sollarix.core.external.SollarixCore
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.repository.auth.AuthRepository
import com.sollarix.core.repository.db.SollarixDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The app as the SDK's host, its base_url and aws_iot_endpoint_url settings pointed at [serverUrl]. */
class SdkTestApp : Application() {
    var serverUrl = ""
    private val settings: Resources by lazy {
        val base = super.getResources()
        object : Resources(base.assets, base.displayMetrics, base.configuration) {
            override fun getString(id: Int): String = when (id) {
                R.string.base_url -> serverUrl + "sollarix/"
                R.string.aws_iot_endpoint_url -> serverUrl
                else -> super.getString(id)
            }
        }
    }

    override fun getResources(): Resources = settings
}

/** SollarixCore started against the stand-in cloud, which runs in-process on a free port. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
abstract class SdkTest {
    lateinit var server: StubServer
    lateinit var app: SdkTestApp
    lateinit var core: SollarixCore
    var logoutsProcessed = 0

    @Before
    fun startCore() {
        server = StubServer.start(0)
        app = RuntimeEnvironment.getApplication() as SdkTestApp
        app.serverUrl = server.url()
        core = SollarixCore()
        core.initialize(app, "clancyquay", object : AuthRepository.OnLogoutListener {
            override fun onLogoutProcessed() {
                logoutsProcessed++
            }
        })
        // At start the SDK checks data retention; without a session that check is refused, and the
        // refusal's (empty) logout must be over before a test signs in.
        core.accountRepository.getMyAccount(false).done()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Signs the seeded resident in with e-mail and password. */
    fun signIn(email: String = "resident@clancyquay.test", password: String = "Secret123") {
        assertEquals(Status.SUCCESS, core.authRepository.auth(email, password).done().status)
        core.authRepository.isLoggedIn().await { it == true }
        eventually { db { it.authDao.getAuthPair() } != null }
    }

    /** Reads the SDK's database off the main thread, as Room requires. */
    /** The current unit is chosen and the account's orderings (assortments) for it are stored. */
    fun awaitUnit(): Long {
        val unit = core.unitRepository.getCurrentUnitId().await { it?.data != null }.data!!
        eventually { db { it.credentialDao.count() } > 0 }
        return unit
    }

    fun <T> db(read: (SollarixDatabase) -> T): T {
        val database = SollarixCore::class.java.getDeclaredField("sollarixDatabase").let {
            it.isAccessible = true
            it.get(core) as SollarixDatabase
        }
        return Executors.newSingleThreadExecutor().submit(Callable { read(database) }).get()
    }

    /** A stored record of the stand-in server. */
    fun record(collection: String, id: Long): JsonObject = synchronized(server) { server.find(collection, "id", id.toString())!!.deepCopy() }

    fun records(collection: String): List<JsonObject> = synchronized(server) { server.collection(collection).map { it.asJsonObject.deepCopy() } }

    /** Runs the main looper until this LiveData holds a value that [until] accepts. */
    fun <T> LiveData<T>.await(timeoutMillis: Long = 10_000, until: (T?) -> Boolean = { it != null }): T {
        var latest: T? = null
        var seen = false
        val observer = Observer<T> { latest = it; seen = true }
        observeForever(observer)
        try {
            val end = System.currentTimeMillis() + timeoutMillis
            while (!(seen && until(latest))) {
                if (System.currentTimeMillis() > end) throw AssertionError("Timed out; last value: $latest")
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            @Suppress("UNCHECKED_CAST")
            return latest as T
        } finally {
            removeObserver(observer)
        }
    }

    /** The first value that is no longer loading. */
    fun <T> LiveData<Resource<T>>.done(): Resource<T> = await { it != null && it.status != Status.LOADING }

    /** Waits for a condition that background work makes true. */
    fun eventually(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("Condition not met in time")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
