/*
 * Exposes separate executors for computation, disk and network work, plus a Handler, chosen per
 * task.
 */
package com.sollarix.core.executor;

import android.os.Handler;

import java.util.concurrent.Executor;

public interface AppExecutors2 {

    Executor computation();

    Executor diskIO();

    Executor networkIO();

    Handler mainThreadHandler();
}
