package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.sollarix.model.SollarixScene;

/**
 * Each change hands over the whole SollarixScene, not just the changed value.
 */
public interface ValueListener {
    void onValueChanged(SollarixScene scene);
}
