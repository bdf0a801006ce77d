/*
 * Stateless singleton: the private constructor leaves INSTANCE as the only instance.
 */
package com.welravia.mainapp.core.utils;

public final class ObjectHolder {
    public static final ObjectHolder INSTANCE = new ObjectHolder();
    private ObjectHolder() {
    }
}
