/*
 * Opens instances on one shared in-memory store; the notes below mark where it departs from Realm.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Stand-in for Realm's io.realm API (Realm's native library runs only on Android devices): an instance opened on
 * the in-memory store. Writes inside a transaction are undone when it is cancelled or its block throws; writes
 * outside one commit at once. The asynchronous write runs at once on the calling thread.
 */
public class Realm implements Closeable {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    /**
     * Every instance shares this one store, whatever its configuration, where Realm keeps a
     * separate file for each configuration name.
     */
    private final RealmStore store = RealmStore.STORE;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static Context getApplicationContext() { return applicationContext; }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() { return defaultConfiguration; }

    /**
     * This opens no file and runs no migration, whereas Realm runs the configured migration, or
     * deletes the file, when the schema version rises.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return new Realm(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) { return new Realm(configuration); }

    /** Empties the store. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        RealmStore.STORE.write(() -> { RealmStore.STORE.clear(); return null; });
        return true;
    }

    public RealmConfiguration getConfiguration() { return configuration; }

    public long getVersion() { return configuration.getSchemaVersion(); }

    /**
     * Only sets the flag, and later calls still work, whereas Realm throws IllegalStateException
     * when a closed instance is used.
     */
    @Override
    public void close() { closed = true; }

    public boolean isClosed() { return closed; }

    public boolean isEmpty() {
        for (List<Object> rows : store.tables.values()) if (!rows.isEmpty()) return false;
        return true;
    }

    /**
     * Does nothing here because every instance reads the same store, whereas Realm moves the
     * instance to the latest version.
     */
    public void refresh() {
    }

    // ---- transactions

    public void beginTransaction() { store.begin(); }

    public void commitTransaction() { store.commit(); }

    public void cancelTransaction() { store.cancel(); }

    public boolean isInTransaction() { return store.inTransaction(); }

    public void executeTransaction(Transaction transaction) {
        store.begin();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.cancel();
            throw e;
        }
        store.commit();
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        return executeTransactionAsync(transaction, null, onError);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Throwable failure = null;
        try {
            executeTransaction(transaction);
        } catch (Throwable e) {
            failure = e;
        }
        if (failure == null && onSuccess != null) onSuccess.onSuccess();
        if (failure != null && onError != null) onError.onError(failure);
        return new RealmAsyncTask() {
            @Override public void cancel() { }
            @Override public boolean isCancelled() { return false; }
        };
    }

    // ---- reads

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, () -> store.snapshot(type));
    }

    // ---- writes

    private <T> T write(java.util.function.Supplier<T> change) {
        return store.inTransaction() ? change.get() : store.write(change);
    }

    public <E extends RealmModel> E createObject(Class<E> type) {
        try {
            java.lang.reflect.Constructor<E> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            E object = ctor.newInstance();
            return write(() -> store.add(object, false));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + type, e);
        }
    }

    public <E extends RealmModel> E createObject(Class<E> type, Object primaryKeyValue) {
        E object = createObject(type);
        java.lang.reflect.Field key = RealmStore.key(type);
        if (key != null) RealmStore.set(object, key, primaryKeyValue);
        return object;
    }

    public void insert(RealmModel object) { write(() -> store.add(object, false)); }

    public void insert(Collection<? extends RealmModel> objects) { write(() -> { for (RealmModel o : objects) store.add(o, false); return null; }); }

    public void insertOrUpdate(RealmModel object) { write(() -> store.add(object, true)); }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) { write(() -> { for (RealmModel o : objects) store.add(o, true); return null; }); }

    public <E extends RealmModel> E copyToRealm(E object) { return write(() -> store.add(object, false)); }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return write(() -> { List<E> out = new ArrayList<>(); for (E o : objects) out.add(store.add(o, false)); return out; });
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) { return write(() -> store.add(object, true)); }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return write(() -> { List<E> out = new ArrayList<>(); for (E o : objects) out.add(store.add(o, true)); return out; });
    }

    public <E extends RealmModel> E copyFromRealm(E object) { return copyFromRealm(object, Integer.MAX_VALUE); }

    public <E extends RealmModel> E copyFromRealm(E object, int maxDepth) {
        return RealmStore.detachedCopy(object, maxDepth, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E o : objects) out.add(RealmStore.detachedCopy(o, Integer.MAX_VALUE, done));
        return out;
    }

    public void delete(Class<? extends RealmModel> type) { write(() -> { store.deleteAll(type); return null; }); }

    public void deleteAll() { write(() -> { store.clear(); return null; }); }
}
