package com.welravia.mainapp.core.model;

/**
 * Denotes that an object can be enabled or disabled.
 */
public interface Enableable {

    /**
     * Only reports the state; nothing here changes it.
     */
    boolean isEnabled();
}
