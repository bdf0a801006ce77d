/*
 * Stores the resident id URL under a single preference key with no in-memory cache. Every load
 * reads the preferences and gets null when nothing is stored.
 */
package com.welravia.mainapp.core.model

class ResidentIdUrlStorage() : PrivateStorage<String> {

    @Synchronized
    override fun clear() {
        preferences.edit()
                .apply {
                    remove("resident_id_url_pref")
                    apply()
                }
    }

    @Synchronized
    override fun store(storeItem: String) {
        preferences.edit()
                .apply {
                    putString("resident_id_url_pref", storeItem)
                    apply()
                }
    }

    @Synchronized
    override fun load(): String? {
        return preferences.getString("resident_id_url_pref",null)
    }
}
