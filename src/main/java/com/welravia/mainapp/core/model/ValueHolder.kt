package com.welravia.mainapp.core.model

/**
 * Denotes a holder of a value.
 */
interface ValueHolder<T> {

    /**
     * Get the value
     *
     * @return the value
     */
    fun getValue(): T?

    /**
     * Set whether the property is active or not.
     *
     * @param active whether the property is active
     */
    fun setActive(active: Boolean)

    /**
     * Returns the holder's type T, not necessarily a String.
     */
    val userName: T?
}
