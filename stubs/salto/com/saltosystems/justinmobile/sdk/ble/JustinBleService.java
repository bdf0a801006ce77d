/*
 * Stand-in for the Salto JustIN Mobile SDK (Salto's Bluetooth LE lock SDK, not served by Maven
 * Central). The real SDK opens a Salto lock in reach over Bluetooth LE with a mobile key. This host
 * has no lock in reach: with the device's Bluetooth off (or missing) an opening fails with
 * BLUETOOTH_UNAVAILABLE; with it on, the door in reach opens for any well-formed key. Results
 * arrive on the main thread, as the SDK's do.
 */
package com.saltosystems.justinmobile.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.MobileKey;

public final class JustinBleService {
    private static JustinBleService instance;

    private final Context context;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private JustinBleService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized JustinBleService getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new JustinBleService(context);
        return instance;
    }

    public void startOpening(MobileKey key, OpeningResultListener listener) throws JustinException {
        if (key == null) throw new JustinException(JustinException.INVALID_KEY, "No mobile key");
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            mainThread.post(() -> listener.onFailure(new JustinException(JustinException.BLUETOOTH_UNAVAILABLE, "Bluetooth is off")));
        } else {
            mainThread.post(listener::onSuccess);
        }
    }
}
