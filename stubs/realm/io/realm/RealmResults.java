/*
 * Rows are cached with the store version they were built at, and rebuilt when that version moves
 * or while the current thread is in a write transaction. Deletes go through the store's write(),
 * and listeners and flowables subscribe to the store's change subject.
 */
package io.realm;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.IdentityHashMap;

/**
 * Stand-in for Realm's io.realm API (in memory): the live result of a query. It runs the query again whenever a
 * write has been committed since it last ran, and asFlowable() emits it at once and after each commit.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> rows;
    private long version = -1;
    private final Map<RealmChangeListener<RealmResults<E>>, Disposable> listeners = new IdentityHashMap<>();

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    private synchronized List<E> rows() {
        long now = RealmStore.STORE.version;
        if (rows == null || version != now || RealmStore.STORE.inTransaction()) {
            rows = query.evaluate();
            version = now;
        }
        return rows;
    }

    @Override public E get(int index) { return rows().get(index); }

    @Override public int size() { return rows().size(); }

    public boolean isLoaded() { return true; }

    public boolean load() { return true; }

    public boolean isValid() { return realm == null || !realm.isClosed(); }

    public boolean isManaged() { return true; }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    public E first(E defaultValue) { return isEmpty() ? defaultValue : get(0); }

    public E last() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(size() - 1);
    }

    public E last(E defaultValue) { return isEmpty() ? defaultValue : get(size() - 1); }

    /**
     * These delete methods open a transaction of their own, unlike Realm, which throws
     * IllegalStateException when no write transaction is active.
     */
    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        if (all.isEmpty()) return false;
        RealmStore.STORE.write(() -> { for (E e : all) RealmStore.STORE.delete(e); return null; });
        return true;
    }

    public boolean deleteFirstFromRealm() {
        if (isEmpty()) return false;
        E e = get(0);
        RealmStore.STORE.write(() -> { RealmStore.STORE.delete(e); return null; });
        return true;
    }

    public boolean deleteLastFromRealm() {
        if (isEmpty()) return false;
        E e = get(size() - 1);
        RealmStore.STORE.write(() -> { RealmStore.STORE.delete(e); return null; });
        return true;
    }

    public void deleteFromRealm(int location) {
        E e = get(location);
        RealmStore.STORE.write(() -> { RealmStore.STORE.delete(e); return null; });
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, () -> new ArrayList<>((List<Object>) rows()));
    }

    public RealmResults<E> sort(String field) { return sort(field, Sort.ASCENDING); }

    public RealmResults<E> sort(String field, Sort order) { return where().sort(field, order).findAll(); }

    public List<E> createSnapshot() { return new ArrayList<>(rows()); }

    public Flowable<RealmResults<E>> asFlowable() {
        return Flowable.create(emitter -> {
            emitter.onNext(this);
            Disposable d = RealmStore.STORE.changes.subscribe(v -> emitter.onNext(this));
            emitter.setCancellable(d::dispose);
        }, BackpressureStrategy.LATEST);
    }

    public Observable<RealmResults<E>> asObservable() { return asFlowable().toObservable(); }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.put(listener, RealmStore.STORE.changes.subscribe(v -> listener.onChange(this)));
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Disposable d = listeners.remove(listener);
        if (d != null) d.dispose();
    }

    public void removeAllChangeListeners() {
        for (Disposable d : listeners.values()) d.dispose();
        listeners.clear();
    }
}
