package com.welravia.mainapp.core.utils;

import android.os.Build;

public final class BuildVersionUtils {

    /**
     * This checks the os version and returns whether its at least Oreo (Api level 26)
     */
    public static final boolean isAtLeastOreo() {
        // O is API 26, and the check is inclusive: a device on exactly 26 returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This checks the os version and returns whether its at least nougat MR1 (Api Level 25)
     */
    public static final boolean isAtLeastNougatMr1() {
        // N_MR1 is API 25, one below Oreo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return true;
        } else {
            return false;
        }
    }
}
