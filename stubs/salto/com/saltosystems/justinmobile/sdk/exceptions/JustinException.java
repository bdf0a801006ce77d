/*
 * Stand-in for the Salto JustIN Mobile SDK (Salto's BLE lock SDK, not served by Maven Central): an
 * error of the SDK with its numeric code. See ble/JustinBleService.
 */
package com.saltosystems.justinmobile.sdk.exceptions;

public class JustinException extends Exception {
    /** The lock refused the key. */
    public static final int OPENING_FAILED = 410;
    /** Bluetooth is off or missing. */
    public static final int BLUETOOTH_UNAVAILABLE = 503;
    /** The text is no mobile key. */
    public static final int INVALID_KEY = 400;

    private final int errorCode;

    public JustinException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
