/*
 * Eight callbacks: scene selection passes a DaysOfWeek, guest change an AccessLocation plus a
 * forSelf flag, enabled and visibility changes a boolean; the other four take nothing.
 */
package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.sollarix.model.AccessLocation;
import com.welravia.mainapp.sollarix.model.DaysOfWeek;

public interface ControlListener {
    void onSceneSelected(DaysOfWeek daysOfWeek);

    void onGuestChanged(AccessLocation accessLocation, boolean forSelf);

    void onEnabledChanged(boolean enabled);

    void onClear();

    void onVisibilityChanged(boolean shouldBeVisible);

    void onDestroy();

    void onStart();

    void onStop();
}
