package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates;

import com.welravia.mainapp.sollarix.model.Dimmable;
import com.welravia.mainapp.sollarix.model.IdentifiedItem;
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2;

/**
 * S must be both IdentifiedItem and Dimmable, so getModel offers both.
 */
public interface ControlAdapterDelegate<S extends IdentifiedItem & Dimmable> extends AdapterItem2 {
    S getModel();
}
