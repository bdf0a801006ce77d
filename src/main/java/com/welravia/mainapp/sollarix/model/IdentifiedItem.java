package com.welravia.mainapp.sollarix.model;

/**
 * The minimal id and name pair, with no Parcelable requirement.
 */
public interface IdentifiedItem {
    long getId();

    String getName();
}
