package com.welravia.mainapp.core.model;

/**
 * Denotes a holder of a value.
 */
public interface ValueHolder<T> {

    /**
     * Get the value
     *
     * @return the value
     */
    T getValue();

    /**
     * Set whether the property is active or not.
     *
     * @param active whether the property is active
     */
    void setActive(final boolean active);

    /**
     * Returns the holder's type T, not necessarily a String.
     */
    T getUserName();
}
