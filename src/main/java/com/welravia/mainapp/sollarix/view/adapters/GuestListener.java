package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.sollarix.model.SollarixScene;

/**
 * Update, remove and add callbacks all receive the SollarixScene involved.
 */
public interface GuestListener {
    void onGuestUpdated(SollarixScene sollarixScene);

    void onGuestRemoved(SollarixScene sollarixScene);

    void onGuestAdded(SollarixScene sollarixScene);
}
