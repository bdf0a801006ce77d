package io.realm;

/** Stand-in for Realm's io.realm API (in memory): attributes of a schema field. */
public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
