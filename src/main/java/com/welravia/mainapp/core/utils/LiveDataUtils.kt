package com.welravia.mainapp.core.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

fun <T> LiveData<T>.first(): LiveData<T> {
    return SingleEventLiveData<T>().also { single ->
        single.addSource(this) { new ->
            single.setValue(new)
        }
    }
}

fun <A, B> combineLatestLiveData(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> {
    // Use a MediatorLiveData, which is LiveData that emits other LiveData's emissions.
    val result = MediatorLiveData<Pair<A, B>>()
    // Null means "not seen yet", so a source that emits null holds back the pair until it emits a
    // non-null value again.
    var lastA: A? = null
    var lastB: B? = null

    // Synchronized to ensure that only one thread at a time will notify the observers.
    @Synchronized
    fun notify() {
        // Do nothing until we have data from both sources.
        // Create Pair from new item and last seen version of other items.
        val current = lastA
        val otherCurrent = lastB

        when {
            current != null && otherCurrent != null -> {
                result.value = current to otherCurrent
            }
        }
    }

    result.addSource(a) { lastA = it; notify() }
    result.addSource(b) { lastB = it; notify() }

    return result
}

fun <A, B> LiveData<A>.map(function: (A) -> B): LiveData<B> {
    return Transformations.map(this, function)
}

fun combineLatestLiveData(vararg array: LiveData<*>): LiveData<Array<Any>> {
    return MediatorLiveData<Array<Any>>().apply {
        // Slots stay null until their source emits, and a null emission holds back output the same
        // way. With no sources, nothing is ever emitted.
        val results = arrayOfNulls<Any>(array.size)

        fun notify() {
            // Do nothing until we have data from all sources.
            val allFinished = results.all { it != null }

            if (allFinished) {
                // Observers get the shared results array itself, in source order, and later
                // emissions overwrite it in place.
                value = results.requireNoNulls()
            }
        }

        array.forEachIndexed { index, liveData ->
            addSource(liveData) {
                results[index] = it
                notify()
            }
        }
    }
}

fun <T> liveDataOf(v: T) = MutableLiveData<T>().apply {
    // Uses setValue, so this must be called on the main thread.
    value = v
}

fun <A, B> LiveData<A>.switchMap(function: (A) -> LiveData<B>): LiveData<B> {
    return Transformations.switchMap(this, function)
}
