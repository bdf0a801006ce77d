/*
 * Stand-in for the Salto JustIN Mobile SDK's opening result (see ble/JustinBleService): an opening
 * that ended without success or failure, such as one the user cancelled.
 */
package com.saltosystems.justinmobile.sdk.model;

public final class Result {
    private final String reason;

    public Result(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
