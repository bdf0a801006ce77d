/*
 * Hands out the executors and handlers used to move work between threads; the no-argument
 * constructor supplies a single-thread disk executor, a three-thread network pool and a
 * main-thread executor, while the computation pool and main-thread handler are always created
 * here.
 */
package com.sollarix.core.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors(
    private val diskIO: Executor,
    private val networkIO: Executor,
    private val mainThread: Executor,
    private val timerHandler: Handler
) : ExecutorProvider {
    override fun diskIO(): Executor {
        return diskIO
    }

    override fun mainThread(): Executor {
        return mainThread
    }

    override fun networkIO(): Executor {
        return networkIO
    }

    override fun computation(): Executor {
        return computation
    }

    override fun mainThreadHandler(): Handler {
        return mainThreadHandler
    }

    private val computation: Executor = Executors.newCachedThreadPool()
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    override fun timerHandler(): Handler {
        return timerHandler
    }

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

    /**
     * Must be called on a thread with a Looper, since the timer handler binds to the calling
     * thread's looper; elsewhere it throws IllegalStateException.
     */
    constructor() : this(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(3),
        MainThreadExecutor(),
        Handler(Looper.myLooper() ?: throw IllegalStateException("myLooper returned null"))
    )
}
