package io.realm;

/**
 * Stand-in for Realm's io.realm API (Realm's native library runs only on Android devices): an in-memory object
 * store with the members this app calls. Marker of the classes the store holds.
 */
public interface RealmModel {
}
