package io.realm;

/** Stand-in for Realm's io.realm API (in memory): sort order of a query. */
public enum Sort {
    ASCENDING, DESCENDING
}
