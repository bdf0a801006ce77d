/*
 * Turns a Module.Type constant into a case number by indexing with its ordinal. Nine types get the
 * numbers 1 to 9 in the order listed. Any type not listed keeps 0, which matches no numbered case.
 */
package com.welravia.mainapp.core.utils;

public final class ModuleTypeSwitchMap {
    /**
     * Length comes from values(), so every constant has a slot, even ones not given a number
     * below.
     */
    public static final int[] $SwitchMap$com$welravia$mainapp$modules$model$Module$Type = new int[com.welravia.mainapp.modules.model.Module.Type.values().length];

    static {
        // Example: CAR_VALET looks up 1, so a branch on a CAR_VALET module takes the case numbered
        // 1.
        $SwitchMap$com$welravia$mainapp$modules$model$Module$Type[com.welravia.mainapp.modules.model.Module.Type.CAR_VALET.ordinal()] = 1;
        $SwitchMap$com$welravia$mainapp$modules$model$Module$Type[com.welravia.mainapp.modules.model.Module.Type.EVENTS_CALENDAR.ordinal()] = 2;
        $SwitchMap$com$welravia$mainapp$modules$model$Module$Type[com.welravia.mainapp.modules.model.Module.Type.MY_ACCOUNT.ordinal()] = 3;
        $SwitchMap$com$welravia$mainapp$modules$model$Module$Type[com.welravia.mainapp.modules.model.Module.Type.COUNT_ME_IN.ordinal()] = 4;
        $SwitchMap$com$welravia$mainapp$modules$model$Module$Type[com.welravia.mainapp.modules.model.Module.Type.PAYMENTS.ordinal()] = 5;
        $SwitchMap$com$welravia$mainapp$modules$model$Module$Type[com.welravia.mainapp.modules.model.Module.Type.REFER_A_FRIEND.ordinal()] = 6;
        $SwitchMap$com$welravia$mainapp$modules$model$Module$Type[com.welravia.mainapp.modules.model.Module.Type.AMENITY_RESERVATIONS.ordinal()] = 7;
        $SwitchMap$com$welravia$mainapp$modules$model$Module$Type[com.welravia.mainapp.modules.model.Module.Type.RESIDENT_ID.ordinal()] = 8;
        // SANDO gets the last number, 9.
        $SwitchMap$com$welravia$mainapp$modules$model$Module$Type[com.welravia.mainapp.modules.model.Module.Type.SANDO.ordinal()] = 9;
    }
}
