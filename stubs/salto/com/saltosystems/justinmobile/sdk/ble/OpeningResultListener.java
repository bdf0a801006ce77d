/*
 * Stand-in for the Salto JustIN Mobile SDK's opening listener (see JustinBleService).
 */
package com.saltosystems.justinmobile.sdk.ble;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.Result;

public interface OpeningResultListener {
    void onSuccess();

    void onFailure(JustinException exception);

    void onCancelled(Result result);
}
