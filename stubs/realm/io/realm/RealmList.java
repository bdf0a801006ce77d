package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/** Stand-in for Realm's io.realm API (in memory): a list field of a stored object. */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    public RealmList(Collection<? extends E> objects) {
        super(objects);
    }

    public boolean isManaged() { return false; }

    public boolean isValid() { return true; }

    public boolean isLoaded() { return true; }

    /** Deletes the element at the index from the Realm (and so from this list). */
    public void deleteFromRealm(int location) {
        E item = get(location);
        remove(location);
        if (item instanceof RealmModel) RealmStore.STORE.deleteNow((RealmModel) item);
    }

    public boolean deleteAllFromRealm() {
        if (isEmpty()) return false;
        for (E item : new ArrayList<>(this)) if (item instanceof RealmModel) RealmStore.STORE.deleteNow((RealmModel) item);
        clear();
        return true;
    }

    public E first() { return get(0); }

    public E first(E defaultValue) { return isEmpty() ? defaultValue : get(0); }

    public E last() { return get(size() - 1); }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> where() {
        return new RealmQuery<>(null, () -> new ArrayList<>(this));
    }
}
