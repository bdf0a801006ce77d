package com.welravia.mainapp.core.model

/**
 * Whether the signed-in account's authorization holds: set when it is authorized, false when the session is lost.
 */
class AppDataStorage : BaseStorage<Boolean> {

    @Synchronized
    override fun clear() {
        preferences.edit().remove("account_authorized_pref").apply()
    }

    @Synchronized
    override fun store(storeItem: Boolean) {
        preferences.edit().putBoolean("account_authorized_pref", storeItem).apply()
    }

    /** Null until it has been set. */
    @Synchronized
    override fun load(): Boolean? =
        if (preferences.contains("account_authorized_pref")) preferences.getBoolean("account_authorized_pref", false) else null
}
