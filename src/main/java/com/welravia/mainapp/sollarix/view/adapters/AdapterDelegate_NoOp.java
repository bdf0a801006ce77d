package com.welravia.mainapp.sollarix.view.adapters;

public final class AdapterDelegate_NoOp extends AdapterDelegate {

    /**
     * Single shared instance; the private constructor stops any other being created.
     */
    public static final AdapterDelegate_NoOp INSTANCE = new AdapterDelegate_NoOp();

    private AdapterDelegate_NoOp() {
        super(null);
    }

}
