package com.welravia.mainapp.core.utils;

import android.Manifest;
import android.content.pm.PackageManager;

public final class PermissionChecks {

    /**
     * This checks whether the camera permission is already enabled
     */
    public static final boolean hasCameraPermission() {
        // Reports only the current grant state and asks for nothing. Any result other than
        // PERMISSION_GRANTED gives false.
        if (androidx.core.content.ContextCompat.checkSelfPermission(UtilsKt.getApplicationContext(),
            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This checks whether the read storage permission is already enabled
     */
    public static final boolean hasReadStoragePermission() {
        // Uses the application context, so it can be called without an Activity.
        if (androidx.core.content.ContextCompat.checkSelfPermission(UtilsKt.getApplicationContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This checks whether the write storage permission is already enabled
     */
    public static final boolean hasWriteStoragePermission() {
        // Checked separately from read; a read grant says nothing here about write.
        if (androidx.core.content.ContextCompat.checkSelfPermission(UtilsKt.getApplicationContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
