/*
 * Two-state flag for whether photo uploading is allowed; each constant carries a fixed integer
 * code that getValue returns.
 */
package com.welravia.mainapp.bulletinboard.model;

public enum PhotosUploading {
    ALLOWED(14),
    NOT_ALLOWED(15);
    
    private final int value;

    private PhotosUploading(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
