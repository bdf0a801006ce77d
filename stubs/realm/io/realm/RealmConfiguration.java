/*
 * Holds only what the Builder records: inMemory, the two UI-thread switches and compactOnLaunch
 * are ignored, unlike Realm, which keeps each in the configuration.
 */
package io.realm;

/** Stand-in for Realm's io.realm API (in memory): the name, schema version and migration of a store. */
public class RealmConfiguration {
    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean deleteIfMigrationNeeded;

    private RealmConfiguration(Builder b) {
        name = b.name;
        schemaVersion = b.schemaVersion;
        migration = b.migration;
        deleteIfMigrationNeeded = b.deleteIfMigrationNeeded;
    }

    public String getRealmFileName() { return name; }

    public long getSchemaVersion() { return schemaVersion; }

    public RealmMigration getMigration() { return migration; }

    public boolean shouldDeleteRealmIfMigrationNeeded() { return deleteIfMigrationNeeded; }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteIfMigrationNeeded;

        public Builder() {
        }

        public Builder name(String name) { this.name = name; return this; }

        public Builder schemaVersion(long version) { this.schemaVersion = version; return this; }

        public Builder migration(RealmMigration migration) { this.migration = migration; return this; }

        public Builder deleteRealmIfMigrationNeeded() { this.deleteIfMigrationNeeded = true; return this; }

        public Builder inMemory() { return this; }

        public Builder allowWritesOnUiThread(boolean allow) { return this; }

        public Builder allowQueriesOnUiThread(boolean allow) { return this; }

        public Builder compactOnLaunch() { return this; }

        public RealmConfiguration build() { return new RealmConfiguration(this); }
    }
}
