/*
 * Stand-in for the Salto JustIN Mobile SDK's mobile key (see ble/JustinBleService): the key text
 * the service hands out, Base64 encoded.
 */
package com.saltosystems.justinmobile.sdk.model;

import android.util.Base64;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;

public final class MobileKey {
    private final byte[] data;

    private MobileKey(byte[] data) {
        this.data = data;
    }

    public static MobileKey fromString(String key) throws JustinException {
        try {
            byte[] data = Base64.decode(key, Base64.DEFAULT);
            if (data.length == 0) throw new IllegalArgumentException("empty");
            return new MobileKey(data);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new JustinException(JustinException.INVALID_KEY, "Not a mobile key");
        }
    }

    public byte[] getData() {
        return data.clone();
    }
}
