package com.welravia.mainapp.sollarix.model;

import android.os.Parcelable;

/**
 * Parcelable, so items can be passed between Android components with id, name, label and kind.
 */
public interface IotaItem extends Parcelable {
    long getId();

    String getName();

    String getLabel();

    String getKind();
}
