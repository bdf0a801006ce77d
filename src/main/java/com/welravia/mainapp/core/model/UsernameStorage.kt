/*
 * Keeps a username in the preferences from PrivateStorage, with an in-memory copy that store sets
 * and clear drops. load reads preferences only when that copy is null.
 */
package com.welravia.mainapp.core.model

class UsernameStorage : PrivateStorage<String> {
    private var cachedUsername: String? = null

    @Synchronized
    override fun clear() {
        cachedUsername = null
        val editor = preferences.edit()
        editor.remove("username_pref")
        editor.apply()
    }

    @Synchronized
    override fun store(storeItem: String) {
        cachedUsername = storeItem
        val editor = preferences.edit()
        editor.putString("username_pref", storeItem)
        editor.apply()
    }

    @Synchronized
    override fun load(): String? {
        if (cachedUsername == null) {
            // If the key is absent the cache stays null, so the next load reads preferences again.
            cachedUsername = preferences.getString("username_pref", null)
        }
        return cachedUsername
    }
}
