package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's io.realm API (in memory): a store read by class and field names, as a migration sees it.
 * It holds its own schema and objects; build one with a schema and objects to run a RealmMigration over them.
 */
public class DynamicRealm implements Closeable {
    private final RealmSchema schema;
    private final Map<String, List<Object>> objects = new LinkedHashMap<>();
    private final long version;

    public DynamicRealm(long version) {
        this.version = version;
        this.schema = new RealmSchema(this);
    }

    public RealmSchema getSchema() { return schema; }

    public long getVersion() { return version; }

    List<Object> table(String className) { return objects.computeIfAbsent(className, k -> new ArrayList<>()); }

    void dropTable(String className) { objects.remove(className); }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(null, () -> new ArrayList<>(table(className)));
    }

    public DynamicRealmObject createObject(String className) {
        RealmObjectSchema s = schema.get(className);
        if (s == null) throw new IllegalArgumentException("Class not found: " + className);
        DynamicRealmObject o = new DynamicRealmObject(className);
        table(className).add(o);
        return o;
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        DynamicRealmObject o = createObject(className);
        String key = schema.get(className).getPrimaryKey();
        o.set(key == null ? "localId" : key, primaryKeyValue);
        return o;
    }

    public void delete(String className) { table(className).clear(); }

    public void beginTransaction() { }

    public void commitTransaction() { }

    public boolean isInTransaction() { return true; }

    @Override
    public void close() { }
}
