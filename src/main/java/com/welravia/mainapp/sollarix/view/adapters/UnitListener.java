package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.sollarix.model.SollarixRoutine;

/**
 * Add, remove and change callbacks all receive the affected SollarixRoutine.
 */
public interface UnitListener {
    void onUnitAdded(SollarixRoutine unitModel);

    void onUnitRemoved(SollarixRoutine unitModel);

    void onUnitChanged(SollarixRoutine unitModel);
}
