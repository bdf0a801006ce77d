/*
 * Stores, loads and clears a single value; getValue just returns load().
 */
package com.welravia.mainapp.core.model;

public interface DataStore<T> {

    void store(T data);

    T load();

    default T getValue() {
        return load();
    }

    void clear();
}
