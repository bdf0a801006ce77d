package io.realm;

/** Stand-in for Realm's io.realm API (in memory): whether string conditions heed letter case. */
public enum Case {
    SENSITIVE, INSENSITIVE
}
