/*
 * Builds the SDK's networking stack in layers: one base OkHttpClient, two clients derived from it
 * (one that adds client headers, one that adds auth headers and token refresh), and a Retrofit
 * built on one of them. Also builds the Room database, reads the app version, and caches the SDK's
 * SharedPreferences by file name. The preferences map is the only shared state, and every access
 * to it locks on the map itself.
 */
package com.sollarix.core.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.sollarix.core.R
import com.sollarix.core.authenticator.TokenAuthenticator
import com.sollarix.core.interceptor.AuthHeaderInterceptor
import com.sollarix.core.interceptor.ClientHeaderInterceptor
import com.sollarix.core.livedata.LiveDataCallAdapterFactory
import com.sollarix.core.repository.db.SollarixDatabase
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the SDK's clients, database and preference files. The server address is the base_url
 * setting (res/values).
 */
object AppUtils {

    /**
     * The file name Room uses for the database.
     */
    private const val DATABASE_NAME = "sollarix.db"
    private const val FEATURE_PREFERENCES = "featureRepositorySharedPreferences"
    private const val UNIT_PREFERENCES = "unitRepositorySharedPreferences"
    private const val MOBILE_DEVICES_PREFERENCES = "mobileDevicesRepositorySharedPreferences"

    /**
     * HashMap is not thread-safe, so both initPreferences and the private getter synchronize on
     * this map.
     */
    private val preferences = HashMap<String, SharedPreferences>()

    /**
     * The base client both clients derive from, so they share one connection pool and dispatcher.
     */
    fun createCallFactory(): OkHttpClient = OkHttpClient()

    /**
     * Client for calls without a user token. The client-header interceptor runs as an application
     * interceptor, while Stetho runs as a network interceptor, so it sees requests after OkHttp's
     * own headers are added.
     */
    fun buildOkHttpClient(
        callFactory: OkHttpClient,
        clientHeaderInterceptor: ClientHeaderInterceptor,
        stethoInterceptor: StethoInterceptor
    ): OkHttpClient = callFactory.newBuilder()
        .addInterceptor(clientHeaderInterceptor)
        .addNetworkInterceptor(stethoInterceptor)
        .build()

    /**
     * OkHttp calls the TokenAuthenticator when a response demands authentication (a 401). The
     * request it returns is retried, and returning null gives up.
     */
    fun buildOkHttpClientWithAuth(
        callFactory: OkHttpClient,
        authHeaderInterceptor: AuthHeaderInterceptor,
        tokenAuthenticator: TokenAuthenticator,
        stethoInterceptor: StethoInterceptor
    ): OkHttpClient = callFactory.newBuilder()
        .addInterceptor(authHeaderInterceptor)
        .authenticator(tokenAuthenticator)
        .addNetworkInterceptor(stethoInterceptor)
        .build()

    /**
     * Retrofit asks converter factories in the order added. So Serializer gets each response body
     * first, answers null for a zero-length body, and hands the rest to the Gson converter through
     * nextResponseBodyConverter. The base URL comes from a string resource, and Retrofit rejects
     * one whose path does not end in a slash.
     */
    fun buildRetrofit(
        application: Application,
        okHttpClient: OkHttpClient,
        serializer: Serializer,
        gsonConverterFactory: GsonConverterFactory,
        liveDataCallAdapterFactory: LiveDataCallAdapterFactory
    ): Retrofit = Retrofit.Builder()
        .baseUrl(application.getString(R.string.base_url))
        .client(okHttpClient)
        .addConverterFactory(serializer)
        .addConverterFactory(gsonConverterFactory)
        .addCallAdapterFactory(liveDataCallAdapterFactory)
        .build()

    /**
     * Answers an empty string both when the package lookup throws and when versionName is null, so
     * callers cannot tell these apart.
     */
    fun appVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * build() does not open the file; Room opens the database on first access.
     */
    fun createDatabase(application: Application): SollarixDatabase =
        Room.databaseBuilder(application, SollarixDatabase::class.java, DATABASE_NAME).build()

    /**
     * Opens the SDK's three preference files once; the getters below hand out those instances.
     */
    fun initPreferences(context: Context) {
        // Takes the same lock as the getters, so none of them sees the map while it is being
        // filled.
        synchronized(preferences) {
            for (name in listOf(FEATURE_PREFERENCES, UNIT_PREFERENCES, MOBILE_DEVICES_PREFERENCES)) {
                // Calling this again simply replaces each of the three entries.
                preferences[name] = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            }
        }
    }

    fun featurePreferences(context: Context): SharedPreferences = preferences(context, FEATURE_PREFERENCES)

    fun unitPreferences(context: Context): SharedPreferences = preferences(context, UNIT_PREFERENCES)

    fun mobileDevicesPreferences(context: Context): SharedPreferences = preferences(context, MOBILE_DEVICES_PREFERENCES)

    /**
     * getOrPut opens the file on first request, so the getters work even if initPreferences never
     * ran; the context is used only in that case.
     */
    private fun preferences(context: Context, name: String): SharedPreferences = synchronized(preferences) {
        preferences.getOrPut(name) { context.getSharedPreferences(name, Context.MODE_PRIVATE) }
    }
}
