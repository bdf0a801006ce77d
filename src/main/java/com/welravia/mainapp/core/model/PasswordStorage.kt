package com.welravia.mainapp.core.model

/**
 * The signed-in user's password: the old API takes it with every request, and the OAuth password grant uses it.
 */
class PasswordStorage : PrivateStorage<String> {

    @Synchronized
    override fun clear() {
        preferences.edit().remove("password_pref").apply()
    }

    @Synchronized
    override fun store(storeItem: String) {
        preferences.edit().putString("password_pref", storeItem).apply()
    }

    @Synchronized
    override fun load(): String? = preferences.getString("password_pref", null)
}
