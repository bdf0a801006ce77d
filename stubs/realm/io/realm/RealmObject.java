package io.realm;

/**
 * Stand-in for Realm's io.realm API (in memory): base class of the stored classes. An object is managed once a
 * Realm holds it; deleting it from the Realm makes it invalid.
 */
public abstract class RealmObject implements RealmModel {
    transient RealmStore realmStore;
    transient boolean realmDeleted;

    public final void deleteFromRealm() { deleteFromRealm(this); }

    public final boolean isValid() { return isValid(this); }

    public final boolean isManaged() { return isManaged(this); }

    public final boolean isLoaded() { return true; }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore.STORE.deleteNow(object);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObject) return !((RealmObject) object).realmDeleted;
        return !RealmStore.STORE.isDeleted(object);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return RealmStore.STORE.contains(object);
    }
}
