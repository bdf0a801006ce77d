package io.realm;

/** Stand-in for Realm's io.realm API (in memory): moves a store's schema and data from one version to the next. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
