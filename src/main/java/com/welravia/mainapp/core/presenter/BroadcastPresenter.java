package com.welravia.mainapp.core.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welravia.mainapp.core.utils.UtilsKt;

import e.a.a.g_2;

public abstract class BroadcastPresenter<View extends g_2> extends
    BasePresenter<View> {

    /**
     * There is one receiver per presenter, so the object registered in t() is the same one removed
     * in s().
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(context, intent);
        }
    };

    // unregisters the receiver from the local broadcast manager
    @Override
    public void s() {
        super.s();
        // Uses the application context, so registration holds no shorter-lived context.
        d.n.a.a.a(UtilsKt.getApplicationContext()).a(receiver);
    }

    // registers the receiver with the local broadcast manager for the intent filter
    @Override
    protected void t() {
        super.t();
        // getIntentFilter() is read on every registration, so it may return a fresh filter each
        // time.
        d.n.a.a.a(UtilsKt.getApplicationContext()).a(receiver, getIntentFilter());
    }

    /**
     * @return the actions observed by this broadcaster
     */
    public abstract IntentFilter getIntentFilter();

    /**
     * handle incoming broadcasts
     *
     * @param context context of the broadcast
     * @param intent  the belonging intent from the broadcast
     */
    public abstract void handleBroadcast(final Context context, final Intent intent);
}
