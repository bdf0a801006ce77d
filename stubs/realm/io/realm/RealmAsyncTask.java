package io.realm;

/** Stand-in for Realm's io.realm API (in memory): a write that the stand-in has already run. */
public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
