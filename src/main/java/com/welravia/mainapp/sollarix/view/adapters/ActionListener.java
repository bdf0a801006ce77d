package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.sollarix.model.SollarixGuest;

/**
 * Add and remove callbacks both receive the affected SollarixGuest.
 */
public interface ActionListener {
    void onActionRemoved(SollarixGuest guest);
    void onActionAdded(SollarixGuest guest);
}
