/*
 * Stores field values in a map with no schema check, so an unknown field reads as null, 0 or false
 * and getList stores a new empty list, where Realm throws IllegalArgumentException.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Realm's io.realm API (in memory): an object of a DynamicRealm, read and written by field name. */
public class DynamicRealmObject implements RealmModel {
    private final String className;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicRealmObject(String className) {
        this.className = className;
    }

    public String getType() { return className; }

    public Object get(String field) { return values.get(field); }

    public boolean hasField(String field) { return values.containsKey(field); }

    public String getString(String field) { return (String) values.get(field); }

    public boolean getBoolean(String field) { Object v = values.get(field); return v != null && (Boolean) v; }

    public int getInt(String field) { Object v = values.get(field); return v == null ? 0 : ((Number) v).intValue(); }

    public long getLong(String field) { Object v = values.get(field); return v == null ? 0 : ((Number) v).longValue(); }

    public DynamicRealmObject getObject(String field) { return (DynamicRealmObject) values.get(field); }

    @SuppressWarnings("unchecked")
    public RealmList<DynamicRealmObject> getList(String field) {
        return (RealmList<DynamicRealmObject>) values.computeIfAbsent(field, k -> new RealmList<DynamicRealmObject>());
    }

    public void set(String field, Object value) { values.put(field, value); }

    public void setString(String field, String value) { values.put(field, value); }

    public void setBoolean(String field, boolean value) { values.put(field, value); }

    public void setInt(String field, int value) { values.put(field, value); }

    public void setLong(String field, long value) { values.put(field, value); }

    public void setObject(String field, DynamicRealmObject value) { values.put(field, value); }

    void remove(String field) { values.remove(field); }

    @Override
    public String toString() { return className + values; }
}
