/*
 * Maps UnitOfMeasure ordinals to case numbers: DAYS 1, MONTHS 2, WEEKS 3; any other constant stays
 * 0.
 */
package com.welravia.mainapp.core.utils;

public final class UnitOfMeasureSwitchMap {
    /**
     * Sized by values(), so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$welravia$mainapp$core$utils$UnitOfMeasure = new int[UnitOfMeasure.values().length];

    static {
        $SwitchMap$com$welravia$mainapp$core$utils$UnitOfMeasure[UnitOfMeasure.DAYS.ordinal()] = 1;
        $SwitchMap$com$welravia$mainapp$core$utils$UnitOfMeasure[UnitOfMeasure.MONTHS.ordinal()] = 2;
        $SwitchMap$com$welravia$mainapp$core$utils$UnitOfMeasure[UnitOfMeasure.WEEKS.ordinal()] = 3;
    }
}
