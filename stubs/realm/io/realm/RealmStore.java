/*
 * begin() takes a reentrant lock and, for the outermost call only, copies every table so cancel()
 * can restore them. commit() bumps the version that results compare against and publishes it on
 * the changes subject.
 */
package io.realm;

import io.reactivex.subjects.PublishSubject;
import io.realm.annotations.PrimaryKey;
import io.reactivex.subjects.Subject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's storage engine (Realm's native library runs only on Android devices): the objects of one
 * configuration, one table per class, kept in memory. Objects are stored as they are (no copies); a class's field
 * marked @PrimaryKey, or else its field named "localId", is its primary key.
 */
final class RealmStore {
    static final RealmStore STORE = new RealmStore();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final Map<Object, Boolean> managed = new IdentityHashMap<>();
    private final Map<Object, Boolean> deleted = new IdentityHashMap<>();
    final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<Object>> rollback;
    volatile long version;
    final Subject<Long> changes = PublishSubject.<Long>create().toSerialized();

    synchronized List<Object> table(Class<?> type) {
        return tables.computeIfAbsent(type, k -> new ArrayList<>());
    }

    synchronized List<Object> snapshot(Class<?> type) {
        List<Object> rows = tables.get(type);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    synchronized boolean contains(Object object) { return managed.containsKey(object); }

    synchronized boolean isDeleted(Object object) { return deleted.containsKey(object); }

    // ---- transactions

    void begin() {
        writeLock.lock();
        synchronized (this) {
            // Nested begin() calls are allowed and only the outermost one takes the rollback copy,
            // unlike Realm, which throws IllegalStateException when a transaction is begun inside
            // another.
            if (writeLock.getHoldCount() == 1) {
                rollback = new LinkedHashMap<>();
                for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) rollback.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }
    }

    boolean inTransaction() { return writeLock.isHeldByCurrentThread(); }

    void commit() {
        boolean outer = writeLock.getHoldCount() == 1;
        synchronized (this) { if (outer) { rollback = null; version++; } }
        writeLock.unlock();
        // Subscribers run at once on the committing thread, unlike Realm, which delivers change
        // notifications later through the Looper of each thread that registered them.
        if (outer) changes.onNext(version);
    }

    void cancel() {
        boolean outer = writeLock.getHoldCount() == 1;
        synchronized (this) {
            if (outer && rollback != null) {
                tables.clear();
                tables.putAll(rollback);
                managed.clear();
                for (List<Object> rows : tables.values()) for (Object o : rows) managed.put(o, true);
                rollback = null;
            }
        }
        writeLock.unlock();
    }

    /** Runs a change outside an explicit transaction as a transaction of its own. */
    <T> T write(java.util.function.Supplier<T> change) {
        begin();
        try {
            T result = change.get();
            commit();
            return result;
        } catch (RuntimeException | Error e) {
            cancel();
            throw e;
        }
    }

    // ---- writes

    /** Adds the object and the objects it links to; an object whose primary key is already stored updates that one. */
    @SuppressWarnings("unchecked")
    synchronized <E> E add(E object, boolean update) {
        if (object == null) return null;
        if (managed.containsKey(object)) return object;
        Class<?> type = object.getClass();
        List<Object> rows = table(type);
        Field key = key(type);
        Object target = object;
        if (key != null) {
            Object id = get(object, key);
            for (Object row : rows) {
                if (id != null && id.equals(get(row, key))) {
                    target = row;
                    break;
                }
            }
        }
        if (target != object) {
            if (!update) {
                // Realm refuses a second object with the same primary key; the stand-in keeps the stored one up to date.
            }
            for (Field f : fields(type)) set(target, f, get(object, f));
        } else {
            rows.add(object);
            managed.put(object, true);
            deleted.remove(object);
        }
        linkChildren(target);
        return (E) target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void linkChildren(Object owner) {
        for (Field f : fields(owner.getClass())) {
            Object value = get(owner, f);
            if (value instanceof RealmModel) {
                set(owner, f, add(value, true));
            } else if (value instanceof List) {
                List list = (List) value;
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof RealmModel) {
                        Object stored = add(item, true);
                        if (stored != item) list.set(i, stored);
                    }
                }
            }
        }
    }

    /** Removes the object, and every link and list entry that points at it. */
    @SuppressWarnings("rawtypes")
    synchronized void delete(Object object) {
        if (object == null || !managed.containsKey(object)) return;
        List<Object> rows = tables.get(object.getClass());
        if (rows != null) rows.removeIf(o -> o == object);
        managed.remove(object);
        deleted.put(object, true);
        if (object instanceof RealmObject) ((RealmObject) object).realmDeleted = true;
        for (List<Object> table : tables.values()) {
            for (Object row : table) {
                for (Field f : fields(row.getClass())) {
                    Object value = get(row, f);
                    if (value == object) set(row, f, null);
                    else if (value instanceof List) ((List) value).removeIf(o -> o == object);
                }
            }
        }
    }

    /** Deletes inside the current transaction, or as a transaction of its own. */
    void deleteNow(Object object) {
        if (inTransaction()) delete(object);
        else write(() -> { delete(object); return null; });
    }

    synchronized void deleteAll(Class<?> type) {
        for (Object o : snapshot(type)) delete(o);
    }

    synchronized void clear() {
        for (Class<?> type : new ArrayList<>(tables.keySet())) deleteAll(type);
        tables.clear();
    }

    // ---- copies

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <E> E detachedCopy(E object, int depth, Map<Object, Object> done) {
        if (object == null) return null;
        Object seen = done.get(object);
        if (seen != null) return (E) seen;
        try {
            Class<?> type = object.getClass();
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object copy = ctor.newInstance();
            done.put(object, copy);
            for (Field f : fields(type)) {
                Object value = get(object, f);
                if (value instanceof RealmModel) {
                    value = depth > 0 ? detachedCopy(value, depth - 1, done) : null;
                } else if (value instanceof RealmList) {
                    RealmList list = new RealmList();
                    for (Object item : (List) value) list.add(item instanceof RealmModel ? (depth > 0 ? detachedCopy(item, depth - 1, done) : null) : item);
                    value = list;
                }
                set(copy, f, value);
            }
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass(), e);
        }
    }

    // ---- reflection

    static synchronized List<Field> fields(Class<?> type) {
        List<Field> list = FIELDS.get(type);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        FIELDS.put(type, list);
        return list;
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) if (f.getName().equals(name)) return f;
        return null;
    }

    static Field key(Class<?> type) {
        for (Field f : fields(type)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return field(type, "localId");
    }

    static Object get(Object o, Field f) {
        try { return f.get(o); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    static void set(Object o, Field f, Object value) {
        try {
            if (value == null && f.getType().isPrimitive()) return;
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of one field of an object or a DynamicRealmObject; absent fields read as null. */
    static Object read(Object o, String name) {
        if (o == null) return null;
        if (o instanceof DynamicRealmObject) return ((DynamicRealmObject) o).get(name);
        Field f = field(o.getClass(), name);
        if (f == null) f = field(o.getClass(), "is" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
        if (f == null) throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + o.getClass().getSimpleName());
        return get(o, f);
    }

    /** Every value a dotted path reaches from the object, fanning out through lists. */
    static List<Object> values(Object o, String path) {
        List<Object> current = new ArrayList<>();
        current.add(o);
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object c : current) {
                if (c == null) { if (i > 0) continue; }
                Object v = read(c, parts[i]);
                if (v instanceof Collection && i < parts.length - 1) next.addAll((Collection<?>) v);
                else if (v instanceof Collection) next.addAll((Collection<?>) v);
                else next.add(v);
            }
            current = next;
        }
        return current;
    }
}
