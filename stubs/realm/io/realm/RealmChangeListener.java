package io.realm;

/** Stand-in for Realm's io.realm API (in memory): told after each committed write. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
