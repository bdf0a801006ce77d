package com.sollarix.core.executor;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * The executors of AppExecutors2 plus one that runs on the main thread and a Handler for timers.
 */
public interface ExecutorProvider extends AppExecutors2 {

    Executor mainThread();

    Handler timerHandler();
}
