/*
 * Maps BLWaiverType ordinals to case numbers: NONE 1, BOOLEAN 2, STRING 3, others 0.
 */
package com.welravia.mainapp.core.model;

public final class WaiverTypeSwitchMap {
    /**
     * Sized from values(), so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$welravia$mainapp$core$model$BLWaiverType = new int[BLWaiverType.values().length];

    static {
        $SwitchMap$com$welravia$mainapp$core$model$BLWaiverType[BLWaiverType.NONE.ordinal()] = 1;
        $SwitchMap$com$welravia$mainapp$core$model$BLWaiverType[BLWaiverType.BOOLEAN.ordinal()] = 2;
        $SwitchMap$com$welravia$mainapp$core$model$BLWaiverType[BLWaiverType.STRING.ordinal()] = 3;
    }
}
