/*
 * Callback that reports a changed request category, given as RequestCategory2, to its implementer.
 */
package com.welravia.mainapp.requests.view.adapters;

import com.welravia.mainapp.requests.model.RequestCategory2;

public interface RequestChangeListener {
    void onRequestChanged(RequestCategory2 category);
}
