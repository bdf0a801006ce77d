/*
 * Two identical lookup arrays indexed by Environment ordinal. Each maps DEV to 1 and leaves every
 * other constant at 0.
 */
package com.welravia.mainapp.core.model;

import com.welravia.mainapp.network.Environment;

public final class EnvironmentSwitchMap {
    public static final int[] $SwitchMap$com$welravia$mainapp$network$Environment = new int[Environment.values().length];
    public static final int[] $SwitchMap$com$welravia$mainapp$network$Environment$;

    static {
        $SwitchMap$com$welravia$mainapp$network$Environment[Environment.DEV.ordinal()] = 1;
        // Both arrays get their size from values(), so they cover every constant.
        $SwitchMap$com$welravia$mainapp$network$Environment$ = new int[Environment.values().length];
        $SwitchMap$com$welravia$mainapp$network$Environment$[Environment.DEV.ordinal()] = 1;
    }
}
