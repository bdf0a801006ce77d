package com.welravia.mainapp.core.model

/**
 * Whether the local offers disclaimer has been shown; kept across log-outs, like the businesses disclaimer.
 */
class PersistentStorage : BaseStorage<Boolean> {

    @Synchronized
    override fun clear() {
        preferences.edit().remove("offers_disclaimer_pref").apply()
    }

    @Synchronized
    override fun store(storeItem: Boolean) {
        preferences.edit().putBoolean("offers_disclaimer_pref", storeItem).apply()
    }

    @Synchronized
    override fun load(): Boolean = preferences.getBoolean("offers_disclaimer_pref", false)
}
