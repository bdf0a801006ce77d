package com.welravia.mainapp.core.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arellomobile.mvp.MvpView;
import com.welravia.mainapp.core.utils.UtilsKt;

public abstract class BroadcastPresenter<View extends MvpView> extends
    BasePresenter<View> {

    /**
     * There is one receiver per presenter, so the object registered in onFirstViewAttach() is the same one
     * removed in onDestroy().
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(context, intent);
        }
    };

    // unregisters the receiver from the local broadcast manager
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the application context, so registration holds no shorter-lived context.
        LocalBroadcastManager.getInstance(UtilsKt.getApplicationContext()).unregisterReceiver(receiver);
    }

    // registers the receiver with the local broadcast manager for the intent filter
    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // getIntentFilter() is read on every registration, so it may return a fresh filter each
        // time.
        LocalBroadcastManager.getInstance(UtilsKt.getApplicationContext()).registerReceiver(receiver, getIntentFilter());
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
