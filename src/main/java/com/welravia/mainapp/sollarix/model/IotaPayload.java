package com.welravia.mainapp.sollarix.model;

import android.os.Parcelable;

/**
 * Parcelable payload whose only required text is a summary.
 */
public interface IotaPayload extends Parcelable {
    String getSummary();
}
