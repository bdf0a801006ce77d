/*
 * Keeps the last sync time in preferences as epoch milliseconds and mirrors it in a memory cache.
 * store fills the cache and clear empties it. load goes to preferences only while the cache is
 * empty.
 */
package com.welravia.mainapp.core.model

import java.util.Date

class LastSyncDateStorage : BaseStorage<Date> {
    private var cachedSyncDate: Date? = null

    @Synchronized
    override fun clear() {
        cachedSyncDate = null
        val editor = preferences.edit()
        editor.remove("last_sync_date_pref")
        editor.apply()
    }

    @Synchronized
    override fun store(lastSyncDate: Date) {
        cachedSyncDate = lastSyncDate
        val editor = preferences.edit()
        editor.putLong(
            "last_sync_date_pref",
            lastSyncDate.time
        )
        editor.apply()
    }

    @Synchronized
    override fun load(): Date? {
        // While nothing valid is stored, each load reads preferences again.
        if (cachedSyncDate == null) {
            val storedTimeStamp = preferences.getLong("last_sync_date_pref", 0)
            // Zero is the default for a missing key, so a timestamp of 0 or less counts as no
            // date: with nothing stored, getLong returns 0 and load returns null.
            if (storedTimeStamp > 0) {
                cachedSyncDate = Date(storedTimeStamp)
            }
        }
        return cachedSyncDate
    }
}
