/*
 * Keeps a process-wide flag for internet connectivity, fed by a ConnectivityManager callback
 * registered once when the object is first touched. The callback pushes true or false into a
 * BehaviorSubject, which the flowable and the getter both read.
 */
package com.welravia.mainapp.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

object NetworkMonitor {

    private val networkSubject: BehaviorSubject<Boolean>
    val networkFlowable: Flowable<Boolean>

    init {
        // Starts at false, so until onAvailable fires, subscribers and isNetworkAvailable see no
        // network.
        networkSubject = BehaviorSubject.createDefault(false)
        // LATEST keeps only the newest state for slow subscribers.
        networkFlowable = networkSubject.toFlowable(BackpressureStrategy.LATEST)

        val connectivityManager = getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        connectivityManager.registerNetworkCallback(
                networkRequest,
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        networkSubject.onNext(true)
                    }

                    // Any single matching network being lost emits false, even if another one is
                    // still up.
                    override fun onLost(network: Network) {
                        super.onLost(network)
                        networkSubject.onNext(false)
                    }
                }
        )
    }

    /**
     * Synchronous read of the last emitted state.
     */
    val isNetworkAvailable
        get() = networkSubject.value ?: false
}
