/*
 * Holds the field list of one class; remove, rename and transform also edit the DynamicRealm's
 * rows.
 */
package io.realm;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Realm's io.realm API (in memory): one class of a DynamicRealm's schema, its fields with their types
 * and attributes. Adding a field that exists, or changing one that doesn't, fails as in Realm.
 */
public class RealmObjectSchema {
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    /** One field: its type (a Java class, or the linked class's name for links and lists) and attributes. */
    public static final class FieldInfo {
        public final Object type;
        public final boolean list;
        public final Set<FieldAttribute> attributes = EnumSet.noneOf(FieldAttribute.class);
        public boolean nullable;

        FieldInfo(Object type, boolean list, boolean nullable) {
            this.type = type;
            this.list = list;
            this.nullable = nullable;
        }
    }

    private final DynamicRealm realm;
    private String className;
    private final Map<String, FieldInfo> fields = new LinkedHashMap<>();

    RealmObjectSchema(DynamicRealm realm, String className) {
        this.realm = realm;
        this.className = className;
    }

    public String getClassName() { return className; }

    /**
     * Only the name changes, so rows stay filed under the old name and later removeField,
     * renameField and transform find none, whereas Realm renames the class with its data.
     */
    public RealmObjectSchema setClassName(String className) { this.className = className; return this; }

    public Set<String> getFieldNames() { return Collections.unmodifiableSet(fields.keySet()); }

    public boolean hasField(String name) { return fields.containsKey(name); }

    public FieldInfo getField(String name) { return fields.get(name); }

    private FieldInfo existing(String name) {
        FieldInfo f = fields.get(name);
        if (f == null) throw new IllegalStateException("Field '" + name + "' does not exist in " + className);
        return f;
    }

    private void checkNew(String name) {
        if (fields.containsKey(name)) throw new IllegalArgumentException("Field already exists in '" + className + "': " + name);
    }

    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attributes) {
        checkNew(name);
        FieldInfo f = new FieldInfo(type, false, !type.isPrimitive());
        for (FieldAttribute a : attributes) {
            f.attributes.add(a);
            if (a == FieldAttribute.REQUIRED || a == FieldAttribute.PRIMARY_KEY && type.isPrimitive()) f.nullable = false;
        }
        fields.put(name, f);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String name, RealmObjectSchema target) {
        checkNew(name);
        fields.put(name, new FieldInfo(target.getClassName(), false, true));
        return this;
    }

    public RealmObjectSchema addRealmListField(String name, RealmObjectSchema target) {
        checkNew(name);
        fields.put(name, new FieldInfo(target.getClassName(), true, false));
        return this;
    }

    public RealmObjectSchema removeField(String name) {
        existing(name);
        fields.remove(name);
        for (Object o : realm.table(className)) ((DynamicRealmObject) o).remove(name);
        return this;
    }

    public RealmObjectSchema renameField(String oldName, String newName) {
        FieldInfo f = existing(oldName);
        checkNew(newName);
        fields.remove(oldName);
        fields.put(newName, f);
        for (Object o : realm.table(className)) {
            DynamicRealmObject d = (DynamicRealmObject) o;
            d.set(newName, d.get(oldName));
            d.remove(oldName);
        }
        return this;
    }

    /**
     * setNullable and setRequired only flip the flag and leave stored nulls as they are, whereas
     * Realm throws when a field holding null is made required.
     */
    public RealmObjectSchema setNullable(String name, boolean nullable) { existing(name).nullable = nullable; return this; }

    public RealmObjectSchema setRequired(String name, boolean required) { existing(name).nullable = !required; return this; }

    public boolean isNullable(String name) { return existing(name).nullable; }

    public RealmObjectSchema addIndex(String name) {
        FieldInfo f = existing(name);
        if (!f.attributes.add(FieldAttribute.INDEXED)) throw new IllegalStateException("Field is already indexed: " + name);
        return this;
    }

    public boolean hasIndex(String name) { return existing(name).attributes.contains(FieldAttribute.INDEXED); }

    public RealmObjectSchema removeIndex(String name) { existing(name).attributes.remove(FieldAttribute.INDEXED); return this; }

    /**
     * A second primary key is accepted, and getPrimaryKey returns the first in field order,
     * whereas Realm throws if the class already has one.
     */
    public RealmObjectSchema addPrimaryKey(String name) { existing(name).attributes.add(FieldAttribute.PRIMARY_KEY); return this; }

    public RealmObjectSchema removePrimaryKey() {
        for (FieldInfo f : fields.values()) f.attributes.remove(FieldAttribute.PRIMARY_KEY);
        return this;
    }

    public String getPrimaryKey() {
        for (Map.Entry<String, FieldInfo> e : fields.entrySet()) if (e.getValue().attributes.contains(FieldAttribute.PRIMARY_KEY)) return e.getKey();
        return null;
    }

    public RealmObjectSchema transform(Function function) {
        for (Object o : new java.util.ArrayList<>(realm.table(className))) function.apply((DynamicRealmObject) o);
        return this;
    }
}
