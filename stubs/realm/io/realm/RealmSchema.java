/*
 * Schemas are kept by class name in creation order, and rename moves the same schema object to its
 * new key.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for Realm's io.realm API (in memory): the classes of a DynamicRealm. */
public class RealmSchema {
    private final DynamicRealm realm;
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema(DynamicRealm realm) {
        this.realm = realm;
    }

    public RealmObjectSchema get(String className) { return classes.get(className); }

    public boolean contains(String className) { return classes.containsKey(className); }

    public Set<RealmObjectSchema> getAll() { return new LinkedHashSet<>(classes.values()); }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) throw new IllegalArgumentException("Class already exists: " + className);
        RealmObjectSchema s = new RealmObjectSchema(realm, className);
        classes.put(className, s);
        return s;
    }

    /** Removes a class and its objects; a class that does not exist is left alone. */
    public void remove(String className) {
        if (classes.remove(className) != null) realm.dropTable(className);
    }

    public RealmObjectSchema rename(String oldName, String newName) {
        RealmObjectSchema s = classes.remove(oldName);
        if (s == null) throw new IllegalArgumentException("Class not found: " + oldName);
        s.setClassName(newName);
        classes.put(newName, s);
        return s;
    }
}
