/*
 * Single-method callback, onDataSetChanged, taking no arguments and returning nothing.
 */
package com.welravia.mainapp.profile.view.adapters;

public interface AdapterDataListener {
    void onDataSetChanged();
}
